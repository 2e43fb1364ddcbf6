/*
 * Sets the activity's menuOpen flag to false on touch down and true on release; an ACTION_CANCEL
 * leaves it false.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class BorrowingManageTouchListener implements View.OnTouchListener
{
	final BorrowingManageActivity activity;

	BorrowingManageTouchListener(BorrowingManageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			activity.menuOpen = false;
		}

		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			activity.menuOpen = true;
		}

		// Returning false leaves the event for the view's own handling.
		return false;
	}
}
