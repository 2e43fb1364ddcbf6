/*
 * Switches among the four fragments of ESDToolsActivity when a tab button in the radio group is
 * checked. Each case builds one transaction from the activity's support fragment manager and
 * commits it right away.
 */
package com.drasator.esd.activity;

import android.widget.RadioGroup;

import com.drasator.esd.R;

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
			// Every transaction names all four fragments, so the result does not depend on which
			// fragment was showing before.
			activity.getSupportFragmentManager().beginTransaction().show(activity.firstFragment).hide(activity.secondFragment).hide(activity.thirdFragment).hide(activity.fourthFragment).commit();
			break;
		}
		case R.id.radioButton2: {
			activity.getSupportFragmentManager().beginTransaction().hide(activity.firstFragment).show(activity.secondFragment).hide(activity.thirdFragment).hide(activity.fourthFragment).commit();
			break;
		}
		case R.id.radioButton3: {
			activity.getSupportFragmentManager().beginTransaction().hide(activity.firstFragment).hide(activity.secondFragment).show(activity.thirdFragment).hide(activity.fourthFragment).commit();
			break;
		}
		case R.id.radioButton4: {
			activity.getSupportFragmentManager().beginTransaction().hide(activity.firstFragment).hide(activity.secondFragment).hide(activity.thirdFragment).show(activity.fourthFragment).commit();
			break;
		}
		// Ids other than the four buttons leave the fragments as they are.
		default:
			break;
		}
	}

}
