package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

/**
 * Starts loading the next page when the list has been scrolled to its last item.
 */
class RepaymentScrollListener implements AbsListView.OnScrollListener {
    final BorrowingManageAlreadyRepaymentFragment fragment ;

    RepaymentScrollListener(BorrowingManageAlreadyRepaymentFragment alreadyRepaymentFragment) {
        fragment = alreadyRepaymentFragment;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pagingLocked works as a busy flag. It is set before a request so that repeated onScroll
        // calls at the bottom start only one load, and the load handler clears it. An empty list
        // never pages.
        if (!fragment.pagingLocked && fragment.items.size() != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            fragment.pagingLocked = true;
            // When the current page equals the page count, no request is sent and pagingLocked stays
            // set.
            if (fragment.currentPage == fragment.totalCount) {
                Toast.makeText(fragment.getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
            } else {
                fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                fragment.listView.addFooterView(fragment.footerLayout, null, false);
                fragment.requestPage((fragment.currentPage + 1));
            }
        }
    }
}
