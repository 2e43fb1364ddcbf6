/*
 * Watches for ListViewActivity's list reaching its bottom and sets the shared loading flag, which
 * ListViewResponseHandler clears. When pageIndex equals currentPage it shows the no-data toast;
 * otherwise it shows the footer's loading view and attaches the footer.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class ListViewScrollListener implements AbsListView.OnScrollListener {
    final ListViewActivity activity;

    ListViewScrollListener(ListViewActivity activity) {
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

		if (!this.activity.loading && this.activity.items.size() != 0) {
			int lastIndex = first + visibleItem;
			if (lastIndex == totalItem) {
				// The flag is set before branching so later onScroll calls at the bottom are
				// ignored until a response handler clears it.
				activity.loading = true;

				if (this.activity.pageIndex == this.activity.currentPage) {

					Toast.makeText(this.activity, "没有数据了", Toast.LENGTH_SHORT).show();

				} else {

					this.activity.footerLayout.findViewById(R.id.ll_loading)
							.setVisibility(View.VISIBLE);
					this.activity.footerLayout.findViewById(R.id.ll_reload)
							.setVisibility(View.GONE);
					this.activity.listView.addFooterView(this.activity.footerLayout,
							null, false);
				}
			}
		}
	}
}
