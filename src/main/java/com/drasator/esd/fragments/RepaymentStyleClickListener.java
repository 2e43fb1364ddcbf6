/*
 * Handles a pick from the repayment-style dialog of WealthZoneDetailInfoFragment. The style goes
 * to repaymentModeView and borrow.setBorrowRepaymentStyle, the dialog closes, and then any borrow
 * period already chosen is cleared.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

import com.drasator.esd.activity.WealthZoneActivity;

class RepaymentStyleClickListener implements DialogInterface.OnClickListener {
    final WealthZoneDetailInfoFragment fragment;
    private final String[] options;

    RepaymentStyleClickListener(WealthZoneDetailInfoFragment fragment,
                                String[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.repaymentModeView.setText(options[which]);
        ((WealthZoneActivity) fragment.getActivity()).borrow.setBorrowRepaymentStyle(options[which]);
        dialog.dismiss();
        // The period is cleared in both the view and borrow, so after a style change the user must
        // choose a period again.
        fragment.borrowDeadlineView.setText("");
        ((WealthZoneActivity) fragment.getActivity()).borrow.setBorrowPeriod("");
    }
}
