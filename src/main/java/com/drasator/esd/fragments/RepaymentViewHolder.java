/*
 * Holds the widgets of one row built by RepaymentListAdapter, which stores it in the row's tag so
 * a reused row skips the view lookups.
 */
package com.drasator.esd.fragments;

import android.widget.Button;
import android.widget.TextView;

class RepaymentViewHolder {
	public TextView nameText;
	public TextView idText;
	public TextView amountText;
	public TextView interestText;
	public TextView timeText;
	public Button repayButton;
	final RepaymentListAdapter adapter;
	
	RepaymentViewHolder(RepaymentListAdapter adapter) {
		this.adapter = adapter;
	}
}
