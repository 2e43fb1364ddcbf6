/*
 * WithdrawalMenuListener that ignores the selected position; it holds the withdrawal activity but
 * never uses it.
 */
package com.drasator.esd.activity;

import com.drasator.esd.dialog.WithdrawalMenuListener;

class NoOpSelectListener implements WithdrawalMenuListener {

    final MyEAccountWithdrawalActivity activity;

    NoOpSelectListener(MyEAccountWithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int position) {

    }
}
