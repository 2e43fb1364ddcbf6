package com.drasator.esd.activity;

import android.widget.RadioGroup;

import com.drasator.esd.R;

class PerfectInfoRadioListener implements RadioGroup.OnCheckedChangeListener {
    final PerfectInformationActivity activity;
    PerfectInfoRadioListener(PerfectInformationActivity activity){
        this.activity= activity;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each known button passes its own fragment to c and the other three to b, in one chain
        // ending with b(). Other IDs change nothing.
        switch(checkedId) {
            case R.id.radioButton1:
                activity.e().a().c(activity.fragment1).b(activity.fragment2).b(activity.fragment3).b(activity.fragment4).b();
                break;
            case R.id.radioButton2:
                activity.e().a().b(activity.fragment1).c(activity.fragment2).b(activity.fragment3).b(activity.fragment4).b();
                break;
            case R.id.radioButton3:
                activity.e().a().b(activity.fragment1).b(activity.fragment2).c(activity.fragment3).b(activity.fragment4).b();
                break;
            case R.id.radioButton4:
                activity.e().a().b(activity.fragment1).b(activity.fragment2).b(activity.fragment3).c(activity.fragment4).b();
                break;
        }
    }
}
