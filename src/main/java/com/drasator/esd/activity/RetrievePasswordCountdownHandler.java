/*
 * Receives the what=1 ticks posted by RetrievePasswordCountdownTask on the Looper of the thread
 * that created it. Each tick shows the remaining seconds on getCodeButton, disables it and
 * decrements countdownSeconds.
 */
package com.drasator.esd.activity;

import android.os.Handler;
import android.os.Message;

class RetrievePasswordCountdownHandler extends Handler {

    final RetrievePasswordPhoneActivity activity;
    
    RetrievePasswordCountdownHandler(RetrievePasswordPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Example: starting at 60, the first tick shows 60 and leaves 59. The tick showing 1
        // leaves 0, and resetCountdown is then called.
        if(msg.what == 1) {
            activity.getCodeButton.setText(activity.countdownSeconds + "秒重新获取");
            activity.getCodeButton.setEnabled(false);
            activity.countdownSeconds--;
            if(activity.countdownSeconds == 0) {
                activity.resetCountdown();
            }
        }
    }
}
