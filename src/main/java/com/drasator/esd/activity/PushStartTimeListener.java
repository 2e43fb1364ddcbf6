/*
 * Writes the time picked in a TimePickerDialog onto the activity's start-time button as
 * zero-padded HH:mm.
 */
package com.drasator.esd.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class PushStartTimeListener implements TimePickerDialog.OnTimeSetListener {

	final SettingsMessagePushActivity activity;
	
	PushStartTimeListener(SettingsMessagePushActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String hour=null;
		String min=null;
		// Only values from 0 to 9 are padded, so hour 9 and minute 0 give "09:00", and 23:45 is
		// written as it is.
		if(hourOfDay > 9){
			hour = hourOfDay+"";
		}else{
			hour = "0"+hourOfDay;
		}
		if(minute > 9){
			min = minute+"";
		}else{
			min = "0"+minute;
		}
		
		activity.startTimeButton.setText(hour+":"+min);
	}
}
