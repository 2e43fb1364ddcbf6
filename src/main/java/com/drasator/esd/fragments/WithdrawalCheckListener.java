/*
 * Stores the withdrawal checkbox state from WealthZoneIssueFragment on the host activity's borrow
 * object with inverted codes: checked writes "0" and unchecked writes "1".
 */
package com.drasator.esd.fragments;

import android.widget.CompoundButton;

import com.drasator.esd.activity.WealthZoneActivity;

class WithdrawalCheckListener implements CompoundButton.OnCheckedChangeListener {

    final WealthZoneIssueFragment fragment;

    WithdrawalCheckListener(WealthZoneIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((WealthZoneActivity) fragment.getActivity()).borrow.setWithdrawal(isChecked ? "0" : "1");
    }
}
