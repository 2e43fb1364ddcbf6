/*
 * Switches which of two panels in AccountFundActivity is visible when a radio button in the group
 * is checked: radioButton1 shows the fund-account layout and hides the borrow-account layout, and
 * radioButton2 does the reverse.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.drasator.esd.R;

class AccountTabListener implements RadioGroup.OnCheckedChangeListener {

	final AccountFundActivity activity;
	
	AccountTabListener(AccountFundActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves both layouts exactly as they were.
		switch(checkedId){
		case R.id.radioButton1:
			activity.findViewById(R.id.ll_fund_account).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.ll_borrow_account).setVisibility(View.GONE);
			break;
		case R.id.radioButton2:
			activity.findViewById(R.id.ll_fund_account).setVisibility(View.GONE);
			activity.findViewById(R.id.ll_borrow_account).setVisibility(View.VISIBLE);
			break;
		}
	}

}
