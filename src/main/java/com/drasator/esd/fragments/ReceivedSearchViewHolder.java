/*
 * Caches the seven TextViews of one listview_item_detail row for ReceivedSearchListAdapter. The
 * holder is kept in the row's tag, so recycled rows skip findViewById.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class ReceivedSearchViewHolder {
	final ReceivedSearchListAdapter adapter;
	ReceivedSearchViewHolder(ReceivedSearchListAdapter adapter){
		this.adapter = adapter;
	}
	public TextView nameView;
	public TextView typeView;
	public TextView totalView;
	public TextView lateInterestView;
	public TextView interestView;
	public TextView lateDaysView;
	public TextView dateView;
}
