/*
 * Dialog button listener for MyEAccountWithdrawalActivity whose onClick does nothing; the activity
 * it holds is never read.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final MyEAccountWithdrawalActivity activity;

    NoOpClickListener(MyEAccountWithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
