/*
 * Triggers loading of the next page of fund records when the list reaches its bottom. Once records
 * exist and the last row is visible, it sets the activity's pagingLocked flag. It then either
 * toasts that no data remains, or shows the footer's loading state and calls requestPage with the
 * next page number.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class AccountFundRecordScrollListener implements AbsListView.OnScrollListener {
    final AccountFundRecordActivity activity;
    AccountFundRecordScrollListener(AccountFundRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pagingLocked blocks repeated scroll events until the response resets it.
        if (activity.pagingLocked == false && activity.records.size() != 0 && firstVisibleItem + visibleItemCount == totalItemCount){
            activity.pagingLocked = true;
            // When currentPage equals pageCount, no request is sent and only the toast appears.
            if (activity.currentPage==activity.pageCount){
                Toast.makeText(activity, "没有数据了", Toast.LENGTH_SHORT).show();
            }
            else {
                activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                activity.refreshableListView.addFooterView(activity.footerLayout, null, false);
                activity.requestPage(activity.currentPage + 1);
            }
        }
    }
}
