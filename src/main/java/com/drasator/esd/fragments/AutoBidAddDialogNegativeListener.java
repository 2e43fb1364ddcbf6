/*
 * Dialog button listener that posts empty message 2 to the add fragment's handler and then
 * dismisses the dialog. The handler runs later, after this click returns.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidAddDialogNegativeListener implements DialogInterface.OnClickListener {
    final AutoBidDetailsAddFragment fragment;

    AutoBidAddDialogNegativeListener(AutoBidDetailsAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.handler.sendEmptyMessage(2);
        dialog.dismiss();
    }
}
