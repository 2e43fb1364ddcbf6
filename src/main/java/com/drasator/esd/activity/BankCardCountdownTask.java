/*
 * Runs on a Timer thread, so it touches no views itself. It only posts a what=1 message to
 * activity.handler, which does the button update on that handler's thread.
 */
package com.drasator.esd.activity;

import android.os.Message;

import java.util.TimerTask;

class BankCardCountdownTask extends TimerTask {

    final SecurityCenterBankCardBindActivity activity;

    BankCardCountdownTask(SecurityCenterBankCardBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
