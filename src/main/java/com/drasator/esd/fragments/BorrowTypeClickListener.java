/*
 * Handles a pick from the borrow-type dialog of WealthZoneBaseInfoFragment. A new choice sets
 * submitting on the host WealthZoneActivity, updates bidTypeView and the shared borrow object, and
 * asks the fragment to request borrow types again.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

import com.drasator.esd.activity.WealthZoneActivity;

class BorrowTypeClickListener implements DialogInterface.OnClickListener {
    final WealthZoneBaseInfoFragment fragment;
    private final String[] options;

    BorrowTypeClickListener(WealthZoneBaseInfoFragment fragment,
                            String[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Picking the type already shown returns at once, which leaves the dialog open and sends
        // no request.
        if (fragment.bidTypeView.getText().toString().equals(options[which])) {
            return;
        }
        ((WealthZoneActivity) fragment.getActivity()).submitting = true;
        fragment.bidTypeView.setText(options[which]);
        dialog.dismiss();
        ((WealthZoneActivity) fragment.getActivity()).borrow.setBorrowType(options[which]);
        // This is called last, after both the view and borrow already hold the new type.
        fragment.requestBorrowTypes();
    }
}
