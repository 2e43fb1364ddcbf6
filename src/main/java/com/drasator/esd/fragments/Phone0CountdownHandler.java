/*
 * Turns each what=1 tick posted by Phone0CountdownTask into one countdown step on the get-code
 * button of SecurityCenterPhoneAuthentication0Fragment; other message codes are ignored.
 */
package com.drasator.esd.fragments;

import android.os.Handler;
import android.os.Message;

class Phone0CountdownHandler extends Handler {
    final SecurityCenterPhoneAuthentication0Fragment phoneAuth0Fragment;

    Phone0CountdownHandler(SecurityCenterPhoneAuthentication0Fragment phoneAuth0Fragment) {
        this.phoneAuth0Fragment = phoneAuth0Fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            this.phoneAuth0Fragment.getCodeButton.setText(this.phoneAuth0Fragment.countdownSeconds + "秒重新获取");
            this.phoneAuth0Fragment.getCodeButton.setEnabled(false);
            SecurityCenterPhoneAuthentication0Fragment securityCenterPhoneAuthentication0Fragment = this.phoneAuth0Fragment;
            // The label shows the count before it drops: starting from 3, the ticks show 3, 2 and
            // 1, and the third tick reaches 0 and calls resetCountdown.
            securityCenterPhoneAuthentication0Fragment.countdownSeconds--;
            if (this.phoneAuth0Fragment.countdownSeconds == 0) {
                this.phoneAuth0Fragment.resetCountdown();
            }
        }
    }
}
