/*
 * Click listener for a single-choice dialog that writes the picked option into relationTypeView
 * and dismisses the dialog. position must be a valid index into options, the array the dialog
 * lists.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidRulesAddValueListener  implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAddFragment fragment;
	
	AutoBidRulesAddValueListener(AutoBidRulesAddFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		fragment.relationTypeView.setText(options[position]);
		dialog.dismiss();
	}
}
