/*
 * Changes which of PerfectInformationActivity's four fragments is visible when the radio selection
 * changes, by using show and hide instead of replacing fragments. All four fragment fields must be
 * non-null and already added to the support fragment manager before the first change.
 */
package com.drasator.esd.activity;

import android.widget.RadioGroup;

import com.drasator.esd.R;

class PerfectInfoRadioListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Activity supplying both the fragment manager and the four fragment fields.
     */
    final PerfectInformationActivity activity;
    PerfectInfoRadioListener(PerfectInformationActivity activity){
        this.activity= activity;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each known button passes its own fragment to show and the other three to hide, in one chain
        // ending with commitAllowingStateLoss(). Other IDs change nothing.
        switch(checkedId) {
            case R.id.radioButton1:
                // commitAllowingStateLoss lets the transaction commit even after the activity has
                // saved its state; the visibility change can then be lost if that state is
                // restored.
                activity.getSupportFragmentManager().beginTransaction().show(activity.fragment1).hide(activity.fragment2).hide(activity.fragment3).hide(activity.fragment4).commitAllowingStateLoss();
                break;
            case R.id.radioButton2:
                activity.getSupportFragmentManager().beginTransaction().hide(activity.fragment1).show(activity.fragment2).hide(activity.fragment3).hide(activity.fragment4).commitAllowingStateLoss();
                break;
            case R.id.radioButton3:
                activity.getSupportFragmentManager().beginTransaction().hide(activity.fragment1).hide(activity.fragment2).show(activity.fragment3).hide(activity.fragment4).commitAllowingStateLoss();
                break;
            case R.id.radioButton4:
                activity.getSupportFragmentManager().beginTransaction().hide(activity.fragment1).hide(activity.fragment2).hide(activity.fragment3).show(activity.fragment4).commitAllowingStateLoss();
                break;
        }
    }
}
