package com.drasator.esd.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Reacts to the auto-bid switch only when m() returns true on both the second and third fragments.
 */
class AutoBidSwitchListener implements CompoundButton.OnCheckedChangeListener
{
	final AutoBidActivity activity;

	AutoBidSwitchListener(AutoBidActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(activity.fragmentSecond.m() && activity.fragmentThird.m())
		{
			// The fragment calls and button states depend on whether autoBid is already set. When
			// it is set, the switch is also made unclickable.
			if(activity.autoBid != null)
			{
				activity.e().a().b(activity.fragmentFirst).b(activity.fragmentSecond).b(activity.fragmentThird).c(activity.fragmentFourth).a();
				activity.switchAutoBid.setClickable(false);
				activity.btnAlter.setVisibility(View.VISIBLE);
				activity.btnCancel.setVisibility(View.GONE);
			}
			else
			{
				activity.e().a().b(activity.fragmentFirst).c(activity.fragmentSecond).b(activity.fragmentThird).b(activity.fragmentFourth).a();
				activity.btnAlter.setVisibility(View.GONE);
				activity.btnCancel.setVisibility(View.GONE);
			}
		}
	}

}
