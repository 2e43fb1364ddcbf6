/*
 * Turns each what=1 tick posted by Phone2CountdownTask into one countdown step on the get-code
 * button of SecurityCenterPhoneAuthentication2Fragment; other message codes are ignored.
 */
package com.drasator.esd.fragments;

import android.os.Handler;
import android.os.Message;

class Phone2CountdownHandler extends Handler {
    final SecurityCenterPhoneAuthentication2Fragment phoneAuth2Fragment;

    Phone2CountdownHandler(SecurityCenterPhoneAuthentication2Fragment phoneAuth2Fragment) {
        this.phoneAuth2Fragment = phoneAuth2Fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            this.phoneAuth2Fragment.getCodeButton.setText(this.phoneAuth2Fragment.countdownSeconds + "秒重新获取");
            this.phoneAuth2Fragment.getCodeButton.setEnabled(false);
            SecurityCenterPhoneAuthentication2Fragment securityCenterPhoneAuthentication2Fragment = this.phoneAuth2Fragment;
            // The text shows the count before it is decremented: starting from 3, the ticks show
            // 3, 2 and 1, and the third tick reaches 0 and calls resetCountdown.
            securityCenterPhoneAuthentication2Fragment.countdownSeconds--;
            if (this.phoneAuth2Fragment.countdownSeconds == 0) {
                this.phoneAuth2Fragment.resetCountdown();
            }
        }
    }
}
