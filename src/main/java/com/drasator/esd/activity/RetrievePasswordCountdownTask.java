/*
 * Runs on a Timer thread and touches no views itself. It posts a what=1 message to
 * activity.handler, which does the button update on that handler's thread.
 */
package com.drasator.esd.activity;

import android.os.Message;

import java.util.TimerTask;

class RetrievePasswordCountdownTask extends TimerTask {

    final RetrievePasswordPhoneActivity activity;
    
    RetrievePasswordCountdownTask(RetrievePasswordPhoneActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
