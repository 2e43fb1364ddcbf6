/*
 * Writes the picked repayment mode into repaymentModeText and derives the deadline unit from the
 * option's text, not from its index. Exactly 天到期还本息 gives 天, and every other option gives 月.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class EarningsRepayTypeClickListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final ESDToolsEarningsCalculateFragment fragment;
	
	EarningsRepayTypeClickListener(ESDToolsEarningsCalculateFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.repaymentModeText.setText(options[which]);

		if (options[which].equals("天到期还本息")) {
			fragment.deadlineTypeText.setText("天");
		} else {

			fragment.deadlineTypeText.setText("月");
		}
		
		dialog.dismiss();
	}
}
