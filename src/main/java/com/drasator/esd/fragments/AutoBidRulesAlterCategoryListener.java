/*
 * Click listener for a single-choice dialog that writes the picked option into integrityLevelText
 * and dismisses the dialog. position must be a valid index into options, the array the dialog
 * lists.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;

class AutoBidRulesAlterCategoryListener  implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAlterFragment fragment;
	
	AutoBidRulesAlterCategoryListener(AutoBidRulesAlterFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		fragment.integrityLevelText.setText(options[position]);
		dialog.dismiss();
	}
}
