/*
 * Maps the three radio buttons of the bid record fragment to activity.switchFragment indexes 0, 1
 * and 2; checking any other id changes nothing.
 */
package com.drasator.esd.fragments;

import android.widget.RadioGroup;

import com.drasator.esd.R;

class ProjectDetailsBidRecordRadioListener implements RadioGroup.OnCheckedChangeListener {

	final ProjectDetailsBidRecordFragment fragment;

	ProjectDetailsBidRecordRadioListener(final ProjectDetailsBidRecordFragment fragment1) {
		this.fragment = fragment1;
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// Uses the same button-to-index order as the bid info fragment's listener, so a given
		// button picks the same index on both screens.
		switch (checkedId) {
			case R.id.radioButton1:
				fragment.activity.switchFragment(0);
				break;
			case R.id.radioButton2:
				fragment.activity.switchFragment(1);
				break;
			case R.id.radioButton3:
				fragment.activity.switchFragment(2);
				break;
		}

	}

}
