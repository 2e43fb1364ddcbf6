/*
 * Confirm button of the withdrawal error dialog; it only dismisses the dialog and leaves the form
 * as filled.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final WithdrawalSubmitHandler activity;

    DismissClickListener2(WithdrawalSubmitHandler activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
