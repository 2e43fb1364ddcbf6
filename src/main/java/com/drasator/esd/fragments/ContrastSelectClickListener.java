/*
 * Copies the option picked in a single-choice dialog into the fragment's investYearsText and
 * closes the dialog. which indexes options directly, so the dialog must list this same array.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class ContrastSelectClickListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final ESDToolsEarningsContrastFragment fragment;
	
	ContrastSelectClickListener(ESDToolsEarningsContrastFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.investYearsText.setText(options[which]);
		dialog.dismiss();
	}
}
