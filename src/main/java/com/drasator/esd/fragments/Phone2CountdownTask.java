/*
 * Timer task that sends a what=1 message to the fragment's handler on each run, so every countdown
 * step runs on the handler's thread and not the Timer thread.
 */
package com.drasator.esd.fragments;

import android.os.Message;

import java.util.TimerTask;

class Phone2CountdownTask extends TimerTask {
    final SecurityCenterPhoneAuthentication2Fragment phoneAuth2Fragment;

    Phone2CountdownTask(SecurityCenterPhoneAuthentication2Fragment phoneAuth2Fragment) {
        this.phoneAuth2Fragment = phoneAuth2Fragment;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.phoneAuth2Fragment.handler.sendMessage(message);
    }
}
