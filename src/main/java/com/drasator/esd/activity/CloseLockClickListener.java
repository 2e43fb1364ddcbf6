/*
 * Positive button of the withdrawal-lock dialog. It dismisses the dialog, opens
 * CloseCashLockActivity and finishes the withdrawal activity, so going back does not return to the
 * locked form.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.content.Intent;

class CloseLockClickListener implements DialogInterface.OnClickListener {
    final WithdrawalAccountInfoHandler activity;

    CloseLockClickListener(WithdrawalAccountInfoHandler activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity.activity, CloseCashLockActivity.class);
        activity.activity.startActivity(intent);
        activity.activity.finish();
    }
}
