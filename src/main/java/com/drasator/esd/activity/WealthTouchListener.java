/*
 * Clears the activity's touchEnabled flag while a finger is down on the view and sets it again on
 * release. Returning false lets the view go on handling the touch itself.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class WealthTouchListener implements View.OnTouchListener {

	final WealthZoneActivity activity;
	
	WealthTouchListener(WealthZoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.touchEnabled = false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.touchEnabled = true;
		}
		return false;
	}

}
