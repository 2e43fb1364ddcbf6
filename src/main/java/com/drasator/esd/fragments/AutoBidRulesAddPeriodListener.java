/*
 * Click listener for a single-choice dialog that puts the picked option into dateStartButton's
 * text and dismisses the dialog. position indexes options, which must be the array the dialog
 * lists.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidRulesAddPeriodListener  implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAddFragment fragment;
	
	AutoBidRulesAddPeriodListener(AutoBidRulesAddFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		fragment.dateStartButton.setText(options[position]);
		dialog.dismiss();
		
	}
}
