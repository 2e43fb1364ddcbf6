/*
 * Writes the time picked in a TimePickerDialog onto the activity's end-time button as a
 * zero-padded HH:mm string.
 */
package com.drasator.esd.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class PushEndTimeListener implements TimePickerDialog.OnTimeSetListener {

	final SettingsMessagePushActivity activity;
	
	PushEndTimeListener(SettingsMessagePushActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String hour= null;
		String min = null;
		// Values from 0 to 9 get a leading zero, so 7 hours and 5 minutes becomes "07:05", while
		// 14:30 is left as it is.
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
		
		activity.endTimeButton.setText(hour+":"+min);
	}
}
