/*
 * Asks for the next invest-list page when the user scrolls to the bottom. This applies only while
 * paging is unlocked and rows exist. On the last page it shows a toast and locks paging. Otherwise
 * it shows the footer's loading view and calls loadBorrows with the activity's current filters and
 * pageIndex + 1.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class InvestListScrollListener implements AbsListView.OnScrollListener {
	final InvestListActivity activity;

	InvestListScrollListener(InvestListActivity activity) {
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
	public void onScroll(AbsListView arg0, int first, int visibleItem,
			int totalItem) {

		if (!activity.pagingLocked && activity.borrows.size() != 0) {
			int lastIndex = first + visibleItem;
			// Bottom means first + visibleItem equals totalItem, e.g. 0 + 10 of 10.
			if (lastIndex == totalItem) {
				if (activity.pageIndex == activity.pageCount) {

					Toast.makeText(activity, "没有数据了", Toast.LENGTH_SHORT).show();
					activity.pagingLocked = true;

				} else {

					activity.footerLayout.findViewById(R.id.ll_loading)
							.setVisibility(View.VISIBLE);
					activity.footerLayout.findViewById(R.id.ll_reload)
							.setVisibility(View.GONE);
					activity.listView.addFooterView(activity.footerLayout,
							null, false);

					// Clearing refreshing makes InvestListResponseHandler append this page instead
					// of clearing borrows.
					activity.refreshing = false;

					activity.loadBorrows(activity.pageSize,
							activity.pageIndex + 1, activity.borrowType,
							activity.borrowLimit, activity.orderBy);
				}

			}
		}
	}

}
