/*
 * Hosts a four-step information form in which each radio button picks one step, and each step is a
 * fragment declared in the layout. initViews shows only the second fragment at start, and a
 * PerfectInfoRadioListener reacts to later radio changes. disableStep greys out a finished step
 * and moves the selection to the first step still open; the activity closes when no step remains.
 * A broadcast receiver, registered in onCreate and removed in onDestroy, marks the second step
 * done whenever its action arrives.
 */
package com.drasator.esd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

public class PerfectInformationActivity extends FragmentActivity implements
		View.OnClickListener {

	
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
	Fragment fragment1,fragment2,fragment3,fragment4;
	private IntentFilter intentFilter;

	private MyReceiver receiver;

	
	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioButton1 = (RadioButton) radioGroup.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) radioGroup.findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) radioGroup.findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) radioGroup.findViewById(R.id.radioButton4);
		fragment1 = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
		fragment2 = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment2);
		fragment3 = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment3);
		fragment4 = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment4);
		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		// Starts on the second fragment, not the first; commitAllowingStateLoss lets this commit
		// run even when the state may already be saved.
		beginTransaction.hide(fragment1).show(fragment2).hide(fragment3).hide(fragment4).commitAllowingStateLoss();
	}

	/**
	 * Step numbers 0 to 3 map to the four radio buttons; any other value disables nothing but
	 * still re-runs the selection below.
	 */
	public void disableStep(int step) {
		switch (step) {
		case 0:
			findViewById(R.id.radioButton1).setEnabled(false);
			break;
		case 1:
			findViewById(R.id.radioButton2).setEnabled(false);
			break;
		case 2:
			findViewById(R.id.radioButton3).setEnabled(false);
			break;
		case 3:
			findViewById(R.id.radioButton4).setEnabled(false);
			break;
		default:
			break;
		}
		// Checks the first enabled button in order; for example, if button 1 is disabled and
		// button 2 is enabled, button 2 gets checked, and when all four are disabled the activity
		// finishes.
		if (findViewById(R.id.radioButton1).isEnabled()) {
			radioButton1.setChecked(true);
		} else if (findViewById(R.id.radioButton2).isEnabled()) {
			radioButton2.setChecked(true);
		} else if (findViewById(R.id.radioButton3).isEnabled()) {
			radioButton3.setChecked(true);
		} else if (findViewById(R.id.radioButton4).isEnabled()) {
			radioButton4.setChecked(true);
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);
		initViews();

		BaseApplication.getInstance().addActivity(this);

		radioGroup
				.setOnCheckedChangeListener(new PerfectInfoRadioListener(this));
		// 实例化广播
		receiver = new MyReceiver(this);
		// 实例化intentFilter
		intentFilter = new IntentFilter(
				"com.bhe.SecurityCenterArtificialCertificationActivity");
		// 注册广播
		this.registerReceiver(receiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver stops calling into
		// this activity once it is destroyed.
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			AppUtils.hideKeyboard(this, v);
			this.finish();
			break;
		}
	}

	/**
	 * Static class holding an explicit reference to the activity, so it can be created outside an
	 * activity instance.
	 */
	public static class MyReceiver extends BroadcastReceiver {

			final PerfectInformationActivity activity;

			public MyReceiver(PerfectInformationActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onReceive(Context context, Intent arg1) {

				// Every received intent disables step 1 (the second button), whatever extras the
				// intent carries.
				activity.disableStep(1);

			}

		}
}
