/*
 * Holds references to one list row's text views and repay button for NoRepaymentAdapter. It sets
 * no values itself.
 */
package com.drasator.esd.fragments;

import android.widget.Button;
import android.widget.TextView;

class BorrowingViewHolder {
	public TextView nameText;
	public TextView idText;
	public TextView amountText;
	public TextView interestText;
	public TextView timeText;
	public Button repayButton;
	final NoRepaymentAdapter adapter;
	
	BorrowingViewHolder(NoRepaymentAdapter adapter) {
		this.adapter = adapter;
	}
}
