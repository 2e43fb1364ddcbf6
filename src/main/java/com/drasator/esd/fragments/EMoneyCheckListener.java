/*
 * Copies the state of a checkbox in WealthZoneDetailInfoFragment into the host
 * WealthZoneActivity's borrow object through setUseEMoney, as the string "true" or "false". It has
 * no other effect.
 */
package com.drasator.esd.fragments;

import android.widget.CompoundButton;

import com.drasator.esd.activity.WealthZoneActivity;

class EMoneyCheckListener implements CompoundButton.OnCheckedChangeListener {

    final WealthZoneDetailInfoFragment fragment;

    EMoneyCheckListener(WealthZoneDetailInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((WealthZoneActivity) fragment.getActivity()).borrow.setUseEMoney(isChecked ? "true"
                : "false");
    }
}
