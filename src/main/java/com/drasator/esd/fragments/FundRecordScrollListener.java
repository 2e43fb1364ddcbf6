package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

/**
 * Loads the next page of fund records when the last row scrolls into view.
 */
class FundRecordScrollListener implements AbsListView.OnScrollListener {
	final FundRecordSearchRequestFragment fragment;

	FundRecordScrollListener(FundRecordSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// While pagingLocked is set, or no records are loaded, scrolling never requests a page.
		if (fragment.pagingLocked || fragment.records.size() == 0) {
			return;
		}
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			fragment.pagingLocked = true;
			// pageCount holds the response's page count, so equal values mean the last page is
			// already loaded.
			if (fragment.currentPage == fragment.pageCount) {
				Toast.makeText(fragment.getActivity(), "没有数据了", Toast.LENGTH_SHORT)
						.show();
			} else {
				fragment.footerView.findViewById(R.id.ll_loading).setVisibility(
						View.VISIBLE);
				fragment.footerView.findViewById(R.id.ll_reload).setVisibility(
						View.GONE);
				// The response handler removes this footer on success.
				fragment.listView.addFooterView(fragment.footerView, null, false);
				fragment.loadPage(fragment.currentPage + 1);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
