/*
 * Switches InvestManageActivity between its three fragments from a radio group. Each button shows
 * one fragment and hides the other two in a single transaction, then records its index, 0 to 2, in
 * selectedFlag.
 */
package com.drasator.esd.activity;

import android.widget.RadioGroup;

import com.drasator.esd.R;

class InvestManageRadioListener implements RadioGroup.OnCheckedChangeListener {
	final InvestManageActivity activity;

	InvestManageRadioListener(InvestManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id other than the three buttons changes neither the fragments nor selectedFlag.
		switch (checkedId) {
		case R.id.radioButton1:
			activity.getSupportFragmentManager().beginTransaction().show(activity.firstFragment)
					.hide(activity.secondFragment).hide(activity.thirdFragment).commit();
			activity.selectedFlag = 0;
			break;
		case R.id.radioButton2:
			activity.getSupportFragmentManager().beginTransaction().hide(activity.firstFragment)
					.show(activity.secondFragment).hide(activity.thirdFragment).commit();
			activity.selectedFlag = 1;
			break;
		case R.id.radioButton3:
			activity.getSupportFragmentManager().beginTransaction().hide(activity.firstFragment)
					.hide(activity.secondFragment).show(activity.thirdFragment).commit();
			activity.selectedFlag = 2;
			break;
		}
	}
}
