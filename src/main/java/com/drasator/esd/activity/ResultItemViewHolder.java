/*
 * Holds the title and date views of one result row, so that recycled rows skip findViewById.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class ResultItemViewHolder {
	
	final ResultListAdapter adapter;
	
	ResultItemViewHolder(ResultListAdapter adapter) {
		this.adapter = adapter;
	}
	
	public TextView titleView;
	public TextView dateView;
}
