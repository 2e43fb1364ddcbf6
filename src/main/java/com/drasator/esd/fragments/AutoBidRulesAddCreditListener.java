/*
 * Click listener for a single-choice dialog that writes the picked option into integrityLevelView
 * and closes the dialog. position must be a valid index into options, the array the dialog lists.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidRulesAddCreditListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAddFragment fragment;
	
	AutoBidRulesAddCreditListener(AutoBidRulesAddFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		fragment.integrityLevelView.setText(options[position]);
		dialog.dismiss();
	}
}
