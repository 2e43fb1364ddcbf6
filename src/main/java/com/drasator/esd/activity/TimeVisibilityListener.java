/*
 * Checkbox listener that shows the withdrawal screen's ll_select_time row while the box is
 * checked. While unchecked, it sets the row to GONE, so the row takes no layout space rather than
 * just being hidden.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.drasator.esd.R;

class TimeVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final MyEAccountWithdrawalActivity activity;

    TimeVisibilityListener(MyEAccountWithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.findViewById(R.id.ll_select_time).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.ll_select_time).setVisibility(View.GONE);
        }
    }
}
