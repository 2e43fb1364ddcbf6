/*
 * Writes the picked option into bidTypeText and keeps the deadline unit and repayment mode in step
 * with it. Only index 2 gives the unit 天 with the mode 天到期还本息. Any other index gives 月 with 月等额本息,
 * so the meaning depends on the order of options.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class EarningsPeriodClickListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final ESDToolsEarningsCalculateFragment fragment;
	
	EarningsPeriodClickListener(ESDToolsEarningsCalculateFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.bidTypeText.setText(options[which]);
		if (which == 2) {
			fragment.deadlineTypeText.setText("天");
			fragment.repaymentModeText.setText("天到期还本息");
		} else {
			fragment.deadlineTypeText.setText("月");
			fragment.repaymentModeText.setText("月等额本息");
		}
		dialog.dismiss();
	}
}
