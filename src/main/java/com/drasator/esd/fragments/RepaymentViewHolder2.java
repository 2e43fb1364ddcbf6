/*
 * Caches the four TextViews of one repayment row, so RepaymentAdapter can refill a recycled row
 * from its tag without calling findViewById.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class RepaymentViewHolder2 {
	public TextView nameText;
	public TextView amountText;
	public TextView timeText;
	public TextView statusText;
	final RepaymentAdapter adapter;

	RepaymentViewHolder2(RepaymentAdapter repaymentAdapter) {
		this.adapter = repaymentAdapter;
	}

}
