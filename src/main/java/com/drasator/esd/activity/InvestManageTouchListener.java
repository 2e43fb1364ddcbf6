/*
 * Clears the activity's menuEnabled flag while a finger is down on the watched view and sets it
 * again on release; returning false leaves the event to the view's own handling.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class InvestManageTouchListener implements View.OnTouchListener {
	final InvestManageActivity activity;

	InvestManageTouchListener(InvestManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.menuEnabled = false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.menuEnabled = true;
		}
		return false;
	}
}
