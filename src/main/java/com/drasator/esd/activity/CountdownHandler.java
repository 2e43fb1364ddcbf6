/*
 * Runs on the Handler's thread each time CountdownTask posts message 1. It shows the remaining
 * seconds on the code button, keeps the button disabled, decrements the count and stops the
 * countdown when it reaches zero.
 */
package com.drasator.esd.activity;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	
	final CloseCashLockActivity activity;
	
	CountdownHandler(CloseCashLockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.getCodeButton.setText(activity.countdown + "秒重新获取");
			activity.getCodeButton.setEnabled(false);
			activity.countdown --;
			if (activity.countdown == 0) {
				activity.stopCountdown();
			}
		}
	}

}
