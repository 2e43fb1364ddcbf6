/*
 * Click listener for a single-choice dialog that writes the picked option into relationTypeText
 * and dismisses the dialog. position must be a valid index into options, the array the dialog
 * lists.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidRulesAlterValueListener  implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAlterFragment fragment;
	
	AutoBidRulesAlterValueListener(AutoBidRulesAlterFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		fragment.relationTypeText.setText(options[position]);
		dialog.dismiss();
	}
}
