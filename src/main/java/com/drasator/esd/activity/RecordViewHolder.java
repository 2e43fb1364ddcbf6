/*
 * Caches the five text views of one top-up record row, so TopUpRecordAdapter looks them up only
 * when the row is first inflated.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class RecordViewHolder {

	final TopUpRecordAdapter owner;
	RecordViewHolder(TopUpRecordAdapter adapter){
		owner = adapter;
	}
	
	public TextView remarkView;
	public TextView feeView;
	public TextView dateView;
	public TextView amountView;
	public TextView statusView;
	
}
