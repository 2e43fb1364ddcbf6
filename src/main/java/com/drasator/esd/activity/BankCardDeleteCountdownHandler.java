/*
 * Updates the delete screen's get-code button once per what=1 message, which
 * BankCardDeleteCountdownTask posts from a Timer. The activity's countdownSeconds is the shared
 * counter: each message shows it, then decrements it. At 0 it calls stopCountdown. Starting from
 * 60, the labels run 60 down to 1.
 */
package com.drasator.esd.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 实现删除银行卡倒计时
 */
class BankCardDeleteCountdownHandler extends Handler {
    final SecurityCenterBankCardDeleteActivity activity;

    BankCardDeleteCountdownHandler(final SecurityCenterBankCardDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            // The countdown text is the current count followed by a fixed suffix.
            this.activity.getCodeButton.setText(new StringBuilder(String.valueOf(this.activity.countdownSeconds)).append("秒重新获取").toString());
            this.activity.getCodeButton.setEnabled(false);
            final SecurityCenterBankCardDeleteActivity target = this.activity;
            --target.countdownSeconds;
            // Checked after decrementing, so the last label shown is 1.
            if (this.activity.countdownSeconds == 0) {
                this.activity.stopCountdown();
            }
        }
    }
}
