package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;

import com.drasator.esd.R;

/**
 * 支付详情，滑动
 * */
class PaymentDetailsScrollListener implements AbsListView.OnScrollListener {
    final AccountPaymentDetailsActivity activity;

    PaymentDetailsScrollListener(AccountPaymentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pagingLocked acts as a latch. It is set before loading, so repeated onScroll calls at the
        // bottom start one request; the load handler clears it. An empty list never pages.
        if (!this.activity.pagingLocked && this.activity.items.size() != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            this.activity.pagingLocked = true;

            // On the last page currentPage equals pageCount, so no footer is added and no request
            // is sent.
            if (this.activity.currentPage != this.activity.pageCount) {//没有达到最大页数
                this.activity.llLoadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                this.activity.llLoadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                this.activity.listView.addFooterView(this.activity.llLoadMoreFooter, null, false);
                this.activity.loadPage(this.activity.currentPage + 1);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
