/*
 * Runs on the Looper of the thread that created it and receives the what=1 ticks posted by
 * BankCardCountdownTask. Each tick writes the remaining seconds onto getPhoneCodeButton, keeps the
 * button disabled and decrements countdownSeconds.
 */
package com.drasator.esd.activity;

import android.os.Handler;
import android.os.Message;

class BankCardCountdownHandler extends Handler {

    final SecurityCenterBankCardBindActivity activity;

    BankCardCountdownHandler(SecurityCenterBankCardBindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Example: with countdownSeconds at 60, the button shows 60 and the count drops to 59. The
        // tick that shows 1 drops it to 0, and stopCountdown is then called.
        if(msg.what == 1) {
            activity.getPhoneCodeButton.setText(activity.countdownSeconds
                    + "秒重新获取");
            activity.getPhoneCodeButton.setEnabled(false);
            activity.countdownSeconds--;
            if(activity.countdownSeconds == 0) {
                activity.stopCountdown();
            }
        }
    }
}
