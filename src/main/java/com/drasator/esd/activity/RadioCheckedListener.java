package com.drasator.esd.activity;

import android.widget.RadioGroup;

import com.drasator.esd.R;

/**
 * Every case touches all four fragment fields, so adding or removing a tab means changing every
 * case.
 */
class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
	
	final ESDToolsActivity activity;
	
	RadioCheckedListener(ESDToolsActivity activity) {
		this.activity = activity;
	}
	
	// Shows the fragment of the checked tab and hides the other three.
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1: {
			activity.e().a().c(activity.firstFragment).b(activity.secondFragment).b(activity.thirdFragment).b(activity.fourthFragment).a();
			break;
		}
		case R.id.radioButton2: {
			activity.e().a().b(activity.firstFragment).c(activity.secondFragment).b(activity.thirdFragment).b(activity.fourthFragment).a();
			break;
		}
		case R.id.radioButton3: {
			activity.e().a().b(activity.firstFragment).b(activity.secondFragment).c(activity.thirdFragment).b(activity.fourthFragment).a();
			break;
		}
		case R.id.radioButton4: {
			activity.e().a().b(activity.firstFragment).b(activity.secondFragment).b(activity.thirdFragment).c(activity.fourthFragment).a();
			break;
		}
		// Any other id leaves the fragments as they are.
		default:
			break;
		}
	}

}
