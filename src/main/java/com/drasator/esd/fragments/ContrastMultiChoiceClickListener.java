/*
 * Turns the checked entries of a multi-choice AlertDialog into one line of text. Each checked
 * option is added in list order, behind the separator 、, and the result is written into the
 * fragment's productComparisonText.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

class ContrastMultiChoiceClickListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final ESDToolsEarningsContrastFragment fragment;
	
	ContrastMultiChoiceClickListener(ESDToolsEarningsContrastFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListView listView = ((AlertDialog) dialog).getListView();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < options.length; i++) {
			// Each index is looked up in the checked-position array, and an index never checked
			// reads as false. With options A, B and C, and A and C checked, the builder holds
			// 、A、C.
			if (listView.getCheckedItemPositions().get(i)) {
				builder.append("、");
				builder.append(options[i]);
			}
		}
		// strip the leading separator; nothing checked gives an empty text
		fragment.productComparisonText.setText(builder.length() > 0 ? builder.substring(1) : "");
	}
}
