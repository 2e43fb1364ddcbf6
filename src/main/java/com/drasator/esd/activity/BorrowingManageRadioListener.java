package com.drasator.esd.activity;

import android.widget.RadioGroup;

import com.drasator.esd.R;

class BorrowingManageRadioListener implements RadioGroup.OnCheckedChangeListener
{
	final BorrowingManageActivity activity;

	BorrowingManageRadioListener(BorrowingManageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Each button swaps which fragment goes to show() and which to hide(), and sets searchFlag to 3
		// or 4. Any other id changes nothing.
		switch (checkedId)
		{
			case R.id.radioButton1:
				this.activity.getSupportFragmentManager().beginTransaction().show(this.activity.firstFragment).hide(this.activity.secondFragment).commit();
				this.activity.searchFlag = 3;
				break;
			case R.id.radioButton2:
				this.activity.getSupportFragmentManager().beginTransaction().hide(this.activity.firstFragment).show(this.activity.secondFragment).commit();
				this.activity.searchFlag = 4;
				break;
			default:
				break;
		}
	}
}
