/*
 * Shows the push time-range selector and its description when the switch is turned on, and hides
 * both when it is turned off. arg1 is the new checked state.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.CompoundButton;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingsMessagePushActivity activity;

	PushSwitchListener(SettingsMessagePushActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		
		if(arg1){
			activity.timeSelectLayout.setVisibility(View.VISIBLE);
			activity.timeDescribeView.setVisibility(View.VISIBLE);
		} else {
			activity.timeSelectLayout.setVisibility(View.GONE);
			activity.timeDescribeView.setVisibility(View.GONE);
		}
	}

}
