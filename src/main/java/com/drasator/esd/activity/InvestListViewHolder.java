/*
 * Caches the child views of one invest-list row so that InvestListAdapter.getView can rebind a
 * recycled row without calling findViewById; the adapter sets each field once, right after
 * inflating.
 */
package com.drasator.esd.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

class InvestListViewHolder {

	public TextView typeView;
	public TextView nameView;
	public TextView rateView;
	public ProgressBar progressBar;
	public TextView yearRateView;
	public TextView limitView;
	public TextView amountView;
	final InvestListAdapter adapter;
	
	InvestListViewHolder(InvestListAdapter adapter) {
		this.adapter = adapter;
	}
}
