/*
 * Caches the four TextViews of one bid row, so BidRecordAdapter can refill a recycled row from its
 * tag without calling findViewById.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class BidRecordViewHolder {
	public TextView nameText;
	public TextView amountText;
	public TextView timeText;
	public TextView statusText;
	final BidRecordAdapter adapter;

	BidRecordViewHolder(BidRecordAdapter adapter2) {
		this.adapter = adapter2;
	}

}
