/*
 * Choice-dialog listener that copies the picked option into the withdrawal activity's
 * withdrawal-type text, then closes the dialog.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class PaymentTypeClickListener implements DialogInterface.OnClickListener {

    private final String[] options;
    final MyEAccountWithdrawalActivity activity;

    PaymentTypeClickListener(MyEAccountWithdrawalActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes options, so this array must match the items the dialog shows.
        activity.withdrawalTypeText.setText(options[which]);
        dialog.dismiss();
    }
}
