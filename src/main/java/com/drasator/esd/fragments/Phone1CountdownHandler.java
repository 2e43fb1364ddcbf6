/*
 * Turns each what=1 tick posted by Phone1CountdownTask into one countdown step on the get-code
 * button of SecurityCenterPhoneAuthentication1Fragment; other message codes pass through with no
 * effect.
 */
package com.drasator.esd.fragments;

import android.os.Handler;
import android.os.Message;

class Phone1CountdownHandler extends Handler {
    final SecurityCenterPhoneAuthentication1Fragment phoneAuth1Fragment;

    Phone1CountdownHandler(SecurityCenterPhoneAuthentication1Fragment phoneAuth1Fragment) {
        this.phoneAuth1Fragment = phoneAuth1Fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            this.phoneAuth1Fragment.getCodeButton.setText(this.phoneAuth1Fragment.countdownSeconds + "秒重新获取");
            this.phoneAuth1Fragment.getCodeButton.setEnabled(false);
            SecurityCenterPhoneAuthentication1Fragment securityCenterPhoneAuthentication1Fragment = this.phoneAuth1Fragment;
            // The label shows the value before the decrement: starting from 2, the ticks show 2
            // then 1, and the second tick reaches 0 and calls resetCountdown.
            securityCenterPhoneAuthentication1Fragment.countdownSeconds--;
            if (this.phoneAuth1Fragment.countdownSeconds == 0) {
                this.phoneAuth1Fragment.resetCountdown();
            }
        }
    }
}
