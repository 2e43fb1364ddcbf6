/*
 * Copies the option picked in a single-choice dialog into the fragment's durationText and closes
 * the dialog. which indexes options directly, so the dialog must show this array.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class CpiOptionClickListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final ESDToolsCPIFragment fragment;
	
	CpiOptionClickListener(ESDToolsCPIFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.durationText.setText(options[which]);
		dialog.dismiss();
	}
}
