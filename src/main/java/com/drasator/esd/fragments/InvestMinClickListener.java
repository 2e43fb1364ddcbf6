/*
 * Handles a pick from the minimum-investment dialog of WealthZoneDetailInfoFragment. The chosen
 * option goes to investLimitMinView and to borrow.setInvestMinMoney on the host
 * WealthZoneActivity, and then the dialog closes.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

import com.drasator.esd.activity.WealthZoneActivity;

class InvestMinClickListener implements DialogInterface.OnClickListener {
    final WealthZoneDetailInfoFragment fragment;
    private final String[] options;

    InvestMinClickListener(WealthZoneDetailInfoFragment fragment,
                           String[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used directly as an index into options, so options must list the dialog's items
        // in the same order.
        fragment.investLimitMinView.setText(options[which]);
        ((WealthZoneActivity) fragment.getActivity()).borrow.setInvestMinMoney(options[which]);
        dialog.dismiss();
    }
}
