/*
 * Loads the next page of the no-repayment list when the user scrolls to its end. It shares the
 * page counters and pagingLocked with the response handler.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class NoRepaymentScrollListener implements android.widget.AbsListView.OnScrollListener {

    final BorrowingManageNoRepaymentFragment fragment;

    NoRepaymentScrollListener(BorrowingManageNoRepaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requests the next page when the last row, footer included, is visible. pagingLocked is the
        // lock the response handler clears, and an empty list never pages.
        if (!fragment.pagingLocked && fragment.items.size() != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            fragment.pagingLocked = true;
            // On the last page the lock stays set and only a toast appears, so later scrolls do
            // nothing until a response handler resets the lock.
            if (fragment.currentPage == fragment.totalCount) {
                Toast.makeText(fragment.getActivity(), "\u6CA1\u6709\u6570\u636E\u4E86", Toast.LENGTH_SHORT).show();
            } else {
                fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                // The footer is added before the request so the loading state is visible, and the
                // response handler removes it. For example, currentPage 2 requests page 3.
                fragment.listView.addFooterView(fragment.footerLayout, null, false);
                fragment.requestPage(1 + fragment.currentPage);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
