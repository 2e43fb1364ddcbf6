/*
 * Timer callback that posts message 1 to the activity's countdownHandler, so the button update
 * runs on that Handler's thread and not on the timer thread.
 */
package com.drasator.esd.activity;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	
	final CloseCashLockActivity activity;
	
	CountdownTask(CloseCashLockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		message.what = 1;
		activity.countdownHandler.sendMessage(message);
		
	}

}
