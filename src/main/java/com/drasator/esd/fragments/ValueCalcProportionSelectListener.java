/*
 * Copies the option picked in a single-choice dialog into the fragment's earningsProportion and
 * closes the dialog. The index which is used directly on options, so both must list the same
 * entries.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class ValueCalcProportionSelectListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final ESDToolsValueCalculatorFragment fragment;
	
	ValueCalcProportionSelectListener(ESDToolsValueCalculatorFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.earningsProportion.setText(options[which]);
		dialog.dismiss();
	}
}
