/*
 * Click listener for a multi-choice dialog. On each click it rebuilds bidTypeLimitView's text from
 * the options checked at that moment, joined by the separator.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

class AutoBidRulesAddMultiSelectListener implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAddFragment fragment;
	
	AutoBidRulesAddMultiSelectListener(AutoBidRulesAddFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		ListView listView = ((AlertDialog) dialog).getListView();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < options.length; i++) {
			// The check states are read from the dialog's ListView at click time. For example,
			// with A, B and C, checking items 0 and 2 builds "、A、C", which the next line shows as
			// "A、C".
			if (listView.getCheckedItemPositions().get(i)) {
				builder.append("、").append(options[i]);
			}
		}
		// drop the leading separator; nothing selected leaves the text empty
		fragment.bidTypeLimitView.setText(builder.length() > 0 ? builder.substring(1) : "");
	}
}
