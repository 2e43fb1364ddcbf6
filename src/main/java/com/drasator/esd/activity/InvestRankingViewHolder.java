/*
 * Holds the three text views of one ranking row; InvestRankingAdapter fills them once after
 * inflating and reuses them through the row's tag.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class InvestRankingViewHolder {

	public TextView rankView;
	public TextView nameView;
	public TextView amountView;
	final InvestRankingAdapter adapter;

	InvestRankingViewHolder(InvestRankingAdapter adapter) {
		this.adapter = adapter;
	}
}
