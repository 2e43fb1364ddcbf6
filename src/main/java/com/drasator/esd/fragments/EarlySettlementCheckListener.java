/*
 * Copies the state of a checkbox in WealthZoneIssueFragment into the host WealthZoneActivity's
 * borrow object through setEarlySettlement, as the string "true" or "false". It has no other
 * effect.
 */
package com.drasator.esd.fragments;

import android.widget.CompoundButton;

import com.drasator.esd.activity.WealthZoneActivity;

class EarlySettlementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WealthZoneIssueFragment fragment;

    EarlySettlementCheckListener(WealthZoneIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((WealthZoneActivity) fragment.getActivity()).borrow.setEarlySettlement(isChecked ? "true"
                : "false");
    }
}
