/*
 * Handles a pick from the valid-time dialog of WealthZoneDetailInfoFragment. The chosen option
 * goes to validTimeView and to borrow.setValidTime on the host WealthZoneActivity, and then the
 * dialog closes.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

import com.drasator.esd.activity.WealthZoneActivity;

class ValidTimeClickListener implements DialogInterface.OnClickListener {
    final WealthZoneDetailInfoFragment fragment;
    private final String[] options;

    ValidTimeClickListener(WealthZoneDetailInfoFragment fragment,
                           String[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used directly as an index into options, so options must list the dialog's items
        // in the same order.
        fragment.validTimeView.setText(options[which]);
        ((WealthZoneActivity) fragment.getActivity()).borrow.setValidTime(options[which]);
        dialog.dismiss();
    }
}
