package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

/**
 * Starts loading the next page when the last row of a non-empty list becomes visible.
 */
class WithdrawalRecordScrollListener implements AbsListView.OnScrollListener {
    final WithdrawalRecordActivity activity;

    WithdrawalRecordScrollListener(WithdrawalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pagingLocked works as a guard: while it is true, this does nothing. It is set below so
        // repeated scroll events start one request only.
        if (activity.pagingLocked == false && activity.records.size() != 0 && firstVisibleItem + visibleItemCount == totalItemCount){
            activity.pagingLocked = true;
            // pageCount holds the server's PageCount. When PageIndex 3 equals PageCount 3,
            // no request is sent.
            if (activity.currentPage==activity.pageCount){
                Toast.makeText(activity, "没有数据了", Toast.LENGTH_SHORT).show();
            }
            else {
                activity.footerView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                activity.footerView.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                // The footer is added before the request, and the response handler removes it on
                // success.
                activity.listView.addFooterView(activity.footerView, null, false);
                activity.loadPage(activity.currentPage + 1);
            }
        }
    }
}
