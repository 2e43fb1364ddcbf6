/*
 * Dialog button listener that posts empty message 1 to the alter fragment's handler and then
 * dismisses the dialog. The handler runs after this click returns.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidAlterDialogPositiveListener implements DialogInterface.OnClickListener {
    final AutoBidDetailsAlterFragment fragment;

    AutoBidAlterDialogPositiveListener(AutoBidDetailsAlterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.handler.sendEmptyMessage(1);
        dialog.dismiss();
    }
}
