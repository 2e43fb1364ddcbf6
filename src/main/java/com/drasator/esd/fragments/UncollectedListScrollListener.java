package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.drasator.esd.R;

/**
 * Loads the next page once the last row is visible, with the footer shown while it loads.
 */
class UncollectedListScrollListener implements OnScrollListener {

	UncollectedListScrollListener(final InvestManageUncollectedSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	final InvestManageUncollectedSearchRequestFragment fragment;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While pagingLocked is true no page is requested; the response handlers clear it.
		if (fragment.pagingLocked)
			return;
		if (fragment.items.size() == 0)
			return;
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// 滑到底部后自动加载下一页
			fragment.pagingLocked = true;
			// pagingLocked is set before this check, so on the last page it stays true and scrolling
			// loads nothing more.
			if (fragment.currentPage == fragment.lastPage)
				return;
			fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			fragment.listView.addFooterView(fragment.loadMoreFooter, null, false);
			fragment.loadPage(fragment.currentPage + 1);
		}

	}

}
