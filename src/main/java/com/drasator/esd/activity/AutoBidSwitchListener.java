/*
 * Picks the fragment and buttons to show when the auto-bid switch flips. An existing AutoBid leads
 * to the fourth fragment, with the switch locked and the alter button shown. No AutoBid leads to
 * the second fragment with both buttons hidden.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Reacts to the auto-bid switch only when isHidden() returns true on both the second and third fragments.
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
		// isChecked is ignored; turning the switch on or off takes the same path.
		if(activity.fragmentSecond.isHidden() && activity.fragmentThird.isHidden())
		{
			if(activity.autoBid != null)
			{
				activity.getSupportFragmentManager().beginTransaction().hide(activity.fragmentFirst).hide(activity.fragmentSecond).hide(activity.fragmentThird).show(activity.fragmentFourth).commit();
				// Locking the switch here matches the state AutoBidResponseHandler sets after a
				// successful load.
				activity.switchAutoBid.setClickable(false);
				activity.btnAlter.setVisibility(View.VISIBLE);
				activity.btnCancel.setVisibility(View.GONE);
			}
			else
			{
				activity.getSupportFragmentManager().beginTransaction().hide(activity.fragmentFirst).show(activity.fragmentSecond).hide(activity.fragmentThird).hide(activity.fragmentFourth).commit();
				activity.btnAlter.setVisibility(View.GONE);
				activity.btnCancel.setVisibility(View.GONE);
			}
		}
	}

}
