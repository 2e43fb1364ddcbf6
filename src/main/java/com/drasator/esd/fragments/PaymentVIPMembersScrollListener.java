/*
 * Starts loading the next payment page when the list reaches its last row, using pagingLocked,
 * currentPage and pageCount shared with PaymentVIPMembersListHandler.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;

import com.drasator.esd.R;

class PaymentVIPMembersScrollListener implements AbsListView.OnScrollListener {

	final PaymentVIPMembersFragment fragment;

	PaymentVIPMembersScrollListener(final PaymentVIPMembersFragment fragment1) {
		this.fragment = fragment1;
	}

	/**
	 * The lock is taken before the last-page check, so on the final page it stays set and later
	 * scroll events return at once; the handler clears it after a page arrives.
	 */
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		//当有一页数据时接求
		if (!fragment.pagingLocked && fragment.items.size() != 0) {
			//当最后一个item接求
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				//加载数据请求
				fragment.pagingLocked = true;
				//最后一页不做请求
				if (fragment.currentPage == fragment.pageCount) { return; }

				fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
				fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
				fragment.listView.addFooterView(fragment.loadMoreFooter, null, false);
				// Example: currentPage 2 with pageCount 5 shows the loading footer and requests
				// page 3.
				fragment.loadPage(fragment.currentPage + 1);
			}
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

}
