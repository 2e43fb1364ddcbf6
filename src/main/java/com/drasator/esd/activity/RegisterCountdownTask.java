/*
 * Timer task that posts a what=1 message to the activity's handler on each run, so the countdown
 * update happens on the handler's thread.
 */
package com.drasator.esd.activity;

import android.os.Message;

import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask {

    final RegisterActivity activity;

    RegisterCountdownTask(RegisterActivity registerActivity){
        activity =registerActivity;
    }
    @Override
    public void run() {
        Message m = new Message();
        m.what = 1;
        activity.handler.sendMessage(m);
    }
}
