/*
 * Shows the repayment fragment's typeSwitchGroup once its list scrolls past the first row, and
 * hides it at the top. A firstVisibleItem of 0 gives GONE and 1 or more gives VISIBLE;
 * scroll-state changes are ignored.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;

class RepaymentScrollListener2 implements AbsListView.OnScrollListener {
    final ProjectDetailsRepaymentInfoFragment repaymentFragment;

    RepaymentScrollListener2(ProjectDetailsRepaymentInfoFragment repaymentFragment) {
        this.repaymentFragment = repaymentFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem>=1){
            this.repaymentFragment.typeSwitchGroup.setVisibility(View.VISIBLE);
        }
        else{
            this.repaymentFragment.typeSwitchGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
