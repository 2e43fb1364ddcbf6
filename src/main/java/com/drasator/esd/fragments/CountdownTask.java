/*
 * Runs on a Timer thread and only posts a message with what 1 to the fragment's handler, so the UI
 * work happens in CountdownHandler on the handler's thread.
 */
package com.drasator.esd.fragments;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final SecurityCenterTradePasswordRetrieve1Fragment fragment;

    CountdownTask(SecurityCenterTradePasswordRetrieve1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.fragment.handler.sendMessage(message);
    }
}
