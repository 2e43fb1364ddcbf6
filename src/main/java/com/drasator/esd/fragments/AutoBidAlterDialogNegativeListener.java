/*
 * Dialog button listener that posts empty message 2 to the alter fragment's handler and then
 * dismisses the dialog. The handler runs after this click returns.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidAlterDialogNegativeListener implements DialogInterface.OnClickListener {
    final AutoBidDetailsAlterFragment fragment;

    AutoBidAlterDialogNegativeListener(AutoBidDetailsAlterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.handler.sendEmptyMessage(2);
        dialog.dismiss();
    }
}
