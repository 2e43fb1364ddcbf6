/*
 * Copies the option picked in a single-choice dialog into the fragment's typeText and closes the
 * dialog. which indexes options directly, so both must list the same entries.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class EarningsTypeClickListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final ESDToolsEarningsCalculateFragment fragment;
	
	EarningsTypeClickListener(ESDToolsEarningsCalculateFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.typeText.setText(options[which]);
		dialog.dismiss();
	}
}
