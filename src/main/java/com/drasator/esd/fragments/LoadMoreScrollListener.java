package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

/**
 * Loads the next page of records when the list is scrolled to its last row.
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    final WithdrawalRecordSearchRequestFragment fragment;

    LoadMoreScrollListener(WithdrawalRecordSearchRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips while pagingLocked is set, when there are no records, or until the last row shows.
        // For example, first 10 plus 5 visible must equal 15 total.
        if ((fragment.pagingLocked) || (fragment.records.size() == 0) || (firstVisibleItem + visibleItemCount != totalItemCount)) {
            return;
        }
        // Set before the request, so repeated onScroll calls during the load start no second page.
        fragment.pagingLocked = true;
        // currentPage equal to pageCount means no further page; only a toast is shown.
        if (fragment.currentPage == fragment.pageCount) {
            Toast.makeText(fragment.getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
        fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
        // The footer is added as non-selectable.
        fragment.listView.addFooterView(this.fragment.footerLayout, null, false);
        fragment.loadRecords(1 + fragment.currentPage);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
