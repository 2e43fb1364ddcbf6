/*
 * Holds the seven TextViews of one uncollected-payment row, so UncollectedSearchAdapter looks them
 * up once per inflated view and reuses them through the view tag.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class UncollectedItemViewHolder {

	UncollectedItemViewHolder(final UncollectedSearchAdapter adapter) {
		this.adapter = adapter;
	}
	
	final UncollectedSearchAdapter adapter;

	public TextView title;
	public TextView type;
	public TextView totalDue;
	public TextView lateInterest;
	public TextView interest;
	public TextView lateDays;
	public TextView dueDate;
	
}
