/*
 * Drives the resend countdown on SecurityCenterTradePasswordRetrieve1Fragment. Each message whose
 * what is 1 shows the remaining seconds on getCodeButton, keeps the button disabled and decrements
 * countdownSeconds, then calls resetCountdown once the count reaches 0.
 */
package com.drasator.esd.fragments;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final SecurityCenterTradePasswordRetrieve1Fragment fragment;

    CountdownHandler(
        SecurityCenterTradePasswordRetrieve1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            fragment.getCodeButton.setText(new StringBuilder(
                String.valueOf(fragment.countdownSeconds)).append("秒重新获取").toString());
            this.fragment.getCodeButton.setEnabled(false);
            // The text shows the value from before the decrement; for example, from 60 the button
            // reads "60…" and countdownSeconds becomes 59.
            this.fragment.countdownSeconds = this.fragment.countdownSeconds - 1;
            if (fragment.countdownSeconds == 0) {
                fragment.resetCountdown();
            }
        }
    }
}
