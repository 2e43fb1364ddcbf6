/*
 * Runs on the looper of the thread that created it and edits SearchSelectTimeActivity's date
 * buttons directly through their fields.
 */
package com.drasator.esd.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Clears a date of the search screen when its picker's "清空" button is tapped: what == 1 clears
 * the start date, what == 2 the end date. Other messages are ignored.
 */
class SelectTimeHandler extends Handler {

	final SearchSelectTimeActivity activity;

	SelectTimeHandler(SearchSelectTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Handler's own handleMessage is empty, so this call changes nothing.
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.startDateButton.setText("");
			break;
		case 2:
			activity.endDateButton.setText("");
			break;
		}
	}
}
