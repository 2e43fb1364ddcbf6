/*
 * Starts loading the next page when the list is scrolled to its last row. isLoading and pageIndex,
 * which BagListHandler keeps, stop a second request while one is pending and stop requests past
 * the last page.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;

import com.drasator.esd.R;

class BagScrollListener implements AbsListView.OnScrollListener {
    final MyEBagActivity activity;

    BagScrollListener(MyEBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // No load starts while a request is pending or before the first page has produced any
        // items.
        if (activity.isLoading || activity.items.size() == 0) {
            return;
        }

        // The visible rows reach the list's total count, and that count includes any footer.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // 到了底部啦
            activity.isLoading = true;

            // isLoading is already set when this check fails. For example, with pageIndex 3 and
            // pageCount 3, no request is sent and further scrolling returns early until a reload
            // or type change clears the flag.
            if (activity.pageIndex != activity.pageCount) {
                activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(
                        View.VISIBLE);
                activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(
                        View.GONE);
                // The footer is added as non-selectable and is removed again in
                // BagListHandler.onSuccess.
                activity.listView.addFooterView(activity.footerLayout, null, false);
                activity.loadTaskLog(activity.pageIndex + 1);
            }

        }
    }
}
