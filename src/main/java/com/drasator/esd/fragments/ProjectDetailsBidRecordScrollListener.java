/*
 * Shows the fragment's typeGroup once the list scrolls past its first row, and hides it again at
 * the top. A firstVisibleItem of 0 gives GONE and 1 or more gives VISIBLE, rechecked on every
 * scroll callback; scroll-state changes are ignored.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;

class ProjectDetailsBidRecordScrollListener implements AbsListView.OnScrollListener {
    final ProjectDetailsBidRecordFragment bidRecordFragment;

    ProjectDetailsBidRecordScrollListener(ProjectDetailsBidRecordFragment bidRecordFragment) {
        this.bidRecordFragment = bidRecordFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem>=1){
            this.bidRecordFragment.typeGroup.setVisibility(View.VISIBLE);
        }
        else{
            this.bidRecordFragment.typeGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
