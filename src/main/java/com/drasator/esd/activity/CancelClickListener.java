/*
 * Negative button of the withdrawal-lock dialog; it finishes the withdrawal activity held by the
 * handler passed in.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final WithdrawalAccountInfoHandler activity;

    CancelClickListener(WithdrawalAccountInfoHandler activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.activity.finish();
    }
}
