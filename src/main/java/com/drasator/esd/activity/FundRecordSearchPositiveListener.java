/*
 * Dialog button listener that posts message 1 to FundRecordSearchActivity's handler and then
 * dismisses the dialog.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class FundRecordSearchPositiveListener implements DialogInterface.OnClickListener {
    final FundRecordSearchActivity activity;

    FundRecordSearchPositiveListener(FundRecordSearchActivity fundrecordsearchactivity) {
        activity = fundrecordsearchactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The message is only queued here; the handler reads it after this click has returned, not
        // during it.
        activity.handler.sendEmptyMessage(1);
        dialoginterface.dismiss();
    }
}
