/*
 * Timer task that posts a what=1 message to the fragment's handler on every run, handing each
 * countdown step from the Timer thread to the handler's thread.
 */
package com.drasator.esd.fragments;

import android.os.Message;

import java.util.TimerTask;

class Phone1CountdownTask extends TimerTask {
    final SecurityCenterPhoneAuthentication1Fragment phoneAuth1Fragment;

    Phone1CountdownTask(SecurityCenterPhoneAuthentication1Fragment phoneAuth1Fragment) {
        this.phoneAuth1Fragment = phoneAuth1Fragment;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.phoneAuth1Fragment.handler.sendMessage(message);
    }
}
