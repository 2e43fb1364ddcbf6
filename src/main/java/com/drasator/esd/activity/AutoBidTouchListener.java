/*
 * Clears the activity's arcMenuEnabled flag while a touch is held down and sets it again on
 * release; an ACTION_CANCEL leaves it false.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class AutoBidTouchListener implements View.OnTouchListener
{
	final AutoBidActivity activity;

	AutoBidTouchListener(AutoBidActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			activity.arcMenuEnabled = false;
		}

		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			activity.arcMenuEnabled = true;
		}

		// Returning false lets the view handle the touch normally.
		return false;
	}

}
