package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

/**
 * Loads the next page of the unpaid repayment list when the last row scrolls into view.
 */
class SearchRequestScrollListener2 implements AbsListView.OnScrollListener {
	final BorrowingManageNoRepaymentSearchRequestFragment fragment;

	SearchRequestScrollListener2(BorrowingManageNoRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// While pagingLocked is set, or the list is empty, scrolling never requests a page.
		if (fragment.pagingLocked || fragment.items.size() == 0) {
			return;
		}
		// True once the last row, including any footer, is on screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			fragment.pagingLocked = true;
			// Equal values mean the last page is already loaded; pagingLocked stays set, so the toast
			// appears only once.
			if (fragment.currentPage == fragment.totalCount) {
				Toast.makeText(fragment.getActivity(), "没有数据了", Toast.LENGTH_SHORT)
						.show();
			} else {
				fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(
						View.VISIBLE);
				fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(
						View.GONE);
				// The response handler removes this footer on success.
				fragment.listView.addFooterView(fragment.footerLayout, null, false);
				int pageToUse = fragment.currentPage + 1;
				
				fragment.requestPage(pageToUse);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
