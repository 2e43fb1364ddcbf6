/*
 * Loads the next integral page when the list is scrolled to its end. It acts only when
 * pagingLocked is false and records exist, and then locks paging so repeated scroll callbacks send
 * just one request. IntegralListHandler unlocks it later.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class IntegralScrollListener implements AbsListView.OnScrollListener {
    final AccountIntegralActivity activity;
    IntegralScrollListener(AccountIntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (!activity.pagingLocked && activity.integralRecords.size() != 0) {
            // The last item is on screen when first plus visible count equals the total; for
            // example, 10 items visible from position 15 with 25 in total.
            if ((firstVisibleItem + visibleItemCount == totalItemCount)) {// 已滚动到列表底部
                activity.pagingLocked = true;
                // On the last page the lock stays set, so the end-of-data toast appears once,
                // until a reply unlocks paging.
                if (activity.currentPage == activity.pageCount) {
                    Toast.makeText(activity, "没有数据了", Toast.LENGTH_SHORT).show();
                } else {
                    activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                    activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                    // The footer is added as non-selectable before requestPage, and
                    // IntegralListHandler removes it on every successful reply.
                    activity.listView.addFooterView(activity.footerLayout, null, false);
                    activity.requestPage(activity.currentPage + 1);
                }
            }
        }
    }

}
