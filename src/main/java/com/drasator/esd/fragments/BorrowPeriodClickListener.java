/*
 * Handles a pick from the borrow-period dialog of WealthZoneDetailInfoFragment. The chosen option
 * string is written to borrowDeadlineView and to the host WealthZoneActivity's borrow object, and
 * then the dialog closes.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

import com.drasator.esd.activity.WealthZoneActivity;

class BorrowPeriodClickListener implements DialogInterface.OnClickListener {
    final WealthZoneDetailInfoFragment fragment;
    private final String[] options;

    BorrowPeriodClickListener(WealthZoneDetailInfoFragment fragment,
                              String[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used directly as an index into options, so options must list the dialog's items
        // in the same order.
        fragment.borrowDeadlineView.setText(this.options[which]);
        ((WealthZoneActivity) fragment.getActivity()).borrow.setBorrowPeriod(options[which]);
        dialog.dismiss();
    }
}
