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
		switch (checkedId) {
		case R.id.radioButton1:
			activity.e().a().c(activity.firstFragment)
					.b(activity.secondFragment).b(activity.thirdFragment).a();
			activity.selectedFlag = 0;
			break;
		case R.id.radioButton2:
			activity.e().a().b(activity.firstFragment)
					.c(activity.secondFragment).b(activity.thirdFragment).a();
			activity.selectedFlag = 1;
			break;
		case R.id.radioButton3:
			activity.e().a().b(activity.firstFragment)
					.b(activity.secondFragment).c(activity.thirdFragment).a();
			activity.selectedFlag = 2;
			break;
		}
	}
}
