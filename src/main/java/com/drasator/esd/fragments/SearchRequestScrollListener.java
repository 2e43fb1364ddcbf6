package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class SearchRequestScrollListener
        implements
        android.widget.AbsListView.OnScrollListener {

	final BorrowingManageAlreadyRepaymentSearchRequestFragment fragment;

	SearchRequestScrollListener(BorrowingManageAlreadyRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last row, footer included, is visible. pagingLocked works as a lock so a
		// fling cannot request the same page twice, and the response handler releases it.
		if (!fragment.pagingLocked && fragment.items.size() != 0
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			fragment.pagingLocked = true;
			// On the last page the lock stays set, so this toast is not shown again on later
			// scrolls.
			if (fragment.currentPage == fragment.totalCount) {
				Toast.makeText(fragment.getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
			} else {
				fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
				fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
				fragment.listView.addFooterView(fragment.footerLayout, null, false);
				fragment.requestPage(fragment.currentPage + 1);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}
}
