/*
 * Handles a pick from the maximum-investment dialog of WealthZoneDetailInfoFragment. The chosen
 * option goes to investLimitMaxView and to borrow.setInvestMaxMoney on the host
 * WealthZoneActivity, and then the dialog closes.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

import com.drasator.esd.activity.WealthZoneActivity;

class InvestMaxClickListener implements DialogInterface.OnClickListener {
    final WealthZoneDetailInfoFragment fragment;
    private final String[] options;

    InvestMaxClickListener(WealthZoneDetailInfoFragment fragment,
                           String[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used directly as an index into options, so options must list the dialog's items
        // in the same order.
        fragment.investLimitMaxView.setText(this.options[which]);
        ((WealthZoneActivity) fragment.getActivity()).borrow.setInvestMaxMoney(this.options[which]);
        dialog.dismiss();
    }
}
