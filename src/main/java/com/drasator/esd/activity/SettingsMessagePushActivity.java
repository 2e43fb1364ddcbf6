/*
 * Push-notification settings screen with a switch handled by PushSwitchListener and two buttons
 * that open time pickers. Their PushStartTimeListener and PushEndTimeListener each receive this
 * activity. The time views are kept in package-private fields.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.drasator.esd.R;

public class SettingsMessagePushActivity extends Activity implements View.OnClickListener{
	
	private Switch pushSwitch;
	LinearLayout timeSelectLayout;
	Button startTimeButton;
	Button endTimeButton;
	TextView timeDescribeView;
	
	
	@Override
	public void onClick(View v) {
		new Intent();
		switch (v.getId()) {
        case R.id.ibtn_back:
        	this.finish();
            break;
        case R.id.btn_time_start:
        	PushStartTimeListener startTimeListener = new PushStartTimeListener(this);
        	// The picker opens at 00:00 in 24-hour mode each time, not at a previously chosen
        	// time.
        	new TimePickerDialog(this, startTimeListener, 0, 0, true).show();
        	break;
        case R.id.btn_time_end:
        	PushEndTimeListener endTimeListener = new PushEndTimeListener(this);
        	new TimePickerDialog(this, endTimeListener, 0, 0, true).show();
        	break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_message_push);
		
		// These lookups must come after setContentView, since findViewById searches the layout
		// inflated there.
		pushSwitch = (Switch) findViewById(R.id.switch1);
		timeSelectLayout = (LinearLayout) findViewById(R.id.ll_select_time);
		startTimeButton = (Button) findViewById(R.id.btn_time_start);
		endTimeButton = (Button) findViewById(R.id.btn_time_end);
		timeDescribeView = (TextView) findViewById(R.id.tv_time_describe);
		pushSwitch.setOnCheckedChangeListener(new PushSwitchListener(this));
	}

}
