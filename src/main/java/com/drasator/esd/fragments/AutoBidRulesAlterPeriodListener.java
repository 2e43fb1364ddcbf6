/*
 * Click listener for a single-choice dialog that copies the chosen option into repaymentModeText.
 * It then clears both date buttons, so any start or end pick made earlier has to be chosen again.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidRulesAlterPeriodListener  implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAlterFragment fragment;
	
	AutoBidRulesAlterPeriodListener(AutoBidRulesAlterFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		// position indexes options, so this array must match the list the dialog shows.
		fragment.repaymentModeText.setText(options[position]);
		fragment.dateStartButton.setText("");
		fragment.dateEndButton.setText("");
		dialog.dismiss();
	}
}
