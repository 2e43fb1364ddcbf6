/*
 * Loads the next page of account records when the list is scrolled to its bottom, working on state
 * it shares with AccountEYuanActivity. Nothing happens while pagingLocked is set or records is
 * empty. At the bottom it locks paging, then either shows a no-data toast when pageIndex equals
 * pageCount, or shows the footer's loading view and calls loadPage for the next page.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class AccountEYuanScrollListener implements AbsListView.OnScrollListener {
	final AccountEYuanActivity activity;

	AccountEYuanScrollListener(AccountEYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * ListView滚动加载
	 *
	 * @param arg0
	 * @param first
	 * @param visibleItem
	 * @param totalItem
	 */
	@Override
	public void onScroll(AbsListView arg0, int first, int visibleItem, int totalItem) {
		if (!activity.pagingLocked && activity.records.size() != 0) {
			int lastIndex = first + visibleItem;
			// The last row, footer included, is on screen exactly when first + visibleItem equals
			// totalItem, e.g. 15 + 5 of 20.
			if (lastIndex == totalItem) {
				// The lock is set before branching so repeated onScroll calls at the bottom cannot
				// request twice; this listener never clears it.
				activity.pagingLocked = true;
				if (activity.pageIndex == activity.pageCount) {
					Toast.makeText(activity, "没有数据了", Toast.LENGTH_SHORT).show();
				} else {
					activity.footerView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
					activity.footerView.findViewById(R.id.ll_reload).setVisibility(View.GONE);
					activity.contentListView.addFooterView(activity.footerView, null, false);

					activity.loadPage(activity.pageIndex + 1);
				}
			}
		}
	}
}
