/*
 * Timer task whose every run posts a what=1 message to the fragment's handler, so each countdown
 * step runs on the handler's thread rather than the Timer thread.
 */
package com.drasator.esd.fragments;

import android.os.Message;

import java.util.TimerTask;

class Phone0CountdownTask extends TimerTask {
    final SecurityCenterPhoneAuthentication0Fragment phoneAuth0Fragment;

    Phone0CountdownTask(SecurityCenterPhoneAuthentication0Fragment phoneAuth0Fragment) {
        this.phoneAuth0Fragment = phoneAuth0Fragment;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.phoneAuth0Fragment.handler.sendMessage(message);
    }
}
