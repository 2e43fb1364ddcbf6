/*
 * Calls WealthZoneActivity.submitBorrow when the dialog button this listener is set on is pressed,
 * whatever button index arrives.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class WealthDialogClickListener implements DialogInterface.OnClickListener {

	final WealthZoneActivity activity;
	WealthDialogClickListener(WealthZoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.submitBorrow();
	}

}
