/*
 * Dialog button listener that posts message 2 to FundRecordSearchActivity's handler and then
 * dismisses the dialog.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class FundRecordSearchNegativeListener implements DialogInterface.OnClickListener {
    final FundRecordSearchActivity activity;

    FundRecordSearchNegativeListener(FundRecordSearchActivity fundrecordsearchactivity) {
        activity = fundrecordsearchactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // sendEmptyMessage only queues the message, so the handler acts on it on a later pass of
        // its looper, not inside this click.
        activity.handler.sendEmptyMessage(2);
        dialoginterface.dismiss();
    }
}
