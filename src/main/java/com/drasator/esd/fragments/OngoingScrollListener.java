/*
 * Starts loading the next page of InvestManageOngoingFragment when the list is scrolled to its
 * end. It shares pagingLocked, currentPage and totalCount with OngoingResponseHandler. This
 * listener sets the lock, shows the loading footer and calls loadPage, and the handler later
 * clears or keeps the lock.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class OngoingScrollListener implements AbsListView.OnScrollListener {
    final InvestManageOngoingFragment fragment;

    OngoingScrollListener(InvestManageOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (!fragment.pagingLocked && fragment.items.size() != 0) {
            // True when the last adapter position is on screen, for example first 6 plus 4 visible
            // of 10. Locking first stops the many onScroll calls at the bottom from sending repeat
            // requests.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                fragment.pagingLocked = true;
                // When PageIndex equals PageCount nothing is requested, and pagingLocked stays true so
                // later scrolls stay quiet.
                if (fragment.currentPage == fragment.totalCount) {
                    Toast.makeText(fragment.getActivity(), "没有数据了", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    fragment.footerView.findViewById(R.id.ll_loading).setVisibility(
                            View.VISIBLE);
                    fragment.footerView.findViewById(R.id.ll_reload).setVisibility(
                            View.GONE);
                    fragment.listView.addFooterView(fragment.footerView, null, false);

                    fragment.loadPage(fragment.currentPage + 1);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
