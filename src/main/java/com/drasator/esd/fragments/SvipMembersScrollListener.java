package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.drasator.esd.R;

/**
 * Loads the next payment page once the last row is visible.
 */
class SvipMembersScrollListener implements OnScrollListener {

	SvipMembersScrollListener(final PaymentSVIPMembersFragment fragment) {
		this.fragment = fragment;
	}

	final PaymentSVIPMembersFragment fragment;


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While pagingLocked is true no page is requested; it is set before the last-page check, so
		// at the end it stays true until a handler clears it.
		if (fragment.pagingLocked)
			return;
		if (fragment.items.size() == 0)
			return;
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// 滑到底部后自动加载下一页
			fragment.pagingLocked = true;
			if (fragment.currentPage == fragment.pageCount)
				return;
			fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			fragment.listView.addFooterView(fragment.loadMoreFooter, null, false);
			fragment.loadPage(fragment.currentPage + 1);
		}
	}

}
