/*
 * Caches the seven TextViews of one recycled listview_item_detail row, so
 * InvestManageReceivedListAdapter binds data without repeating findViewById lookups.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class ReceivedItemViewHolder {
	final InvestManageReceivedListAdapter adapter;
	ReceivedItemViewHolder(InvestManageReceivedListAdapter adapter){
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
