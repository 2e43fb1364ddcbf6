/*
 * Click listener for a single-choice dialog that copies the chosen option into repaymentModeView.
 * It then clears both date buttons, so any start or end pick made earlier has to be chosen again.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidRulesAddCategoryListener  implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAddFragment fragment;
	
	AutoBidRulesAddCategoryListener(AutoBidRulesAddFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		// position indexes options, so this array must match the list the dialog shows.
		fragment.repaymentModeView.setText(options[position]);
		fragment.dateStartButton.setText("");
		fragment.dateEndButton.setText("");
		dialog.dismiss();
	}
}
