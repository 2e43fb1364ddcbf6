/*
 * Runs on a Timer thread and only posts a what=1 message to the activity's handler. The handler's
 * thread then updates the button, and BankCardDeleteCountdownHandler does the counting.
 */
package com.drasator.esd.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * 银行卡删除验证码倒计时
 */
class BankCardDeleteCountdownTask extends TimerTask {
    final SecurityCenterBankCardDeleteActivity activity;

    BankCardDeleteCountdownTask(final SecurityCenterBankCardDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Message _msg = new Message();
        _msg.what = 1;
        this.activity.handler.sendMessage(_msg);
    }
}
