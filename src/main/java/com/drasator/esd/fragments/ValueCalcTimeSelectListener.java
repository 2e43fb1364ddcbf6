/*
 * Copies the option picked in a single-choice dialog into the fragment's estimatedTime and closes
 * the dialog. which indexes options directly, so both must list the same entries.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class ValueCalcTimeSelectListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final ESDToolsValueCalculatorFragment fragment;
	
	ValueCalcTimeSelectListener(ESDToolsValueCalculatorFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.estimatedTime.setText(options[which]);
		dialog.dismiss();
	}
}
