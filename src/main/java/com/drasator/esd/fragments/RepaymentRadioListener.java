/*
 * Turns a radio-button choice in the repayment fragment into a page switch on the fragment's
 * activity. radioButton1, 2 and 3 select index 0, 1 and 2 through switchFragment, and any other
 * checked id does nothing.
 */
package com.drasator.esd.fragments;

import android.widget.RadioGroup;

import com.drasator.esd.R;

class RepaymentRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ProjectDetailsRepaymentInfoFragment repaymentFragment;

    RepaymentRadioListener(ProjectDetailsRepaymentInfoFragment repaymentFragment) {
        this.repaymentFragment = repaymentFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButton1:
                this.repaymentFragment.activity.switchFragment(0);
                break;
            case R.id.radioButton2:
                this.repaymentFragment.activity.switchFragment(1);
                break;
            case R.id.radioButton3:
                this.repaymentFragment.activity.switchFragment(2);
                break;
        }
    }
}
