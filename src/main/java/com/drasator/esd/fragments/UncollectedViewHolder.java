/*
 * Holds the seven TextViews of a recycled uncollected row. UncollectedListAdapter stores it in the
 * row's tag to avoid repeated lookups.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class UncollectedViewHolder {
	final UncollectedListAdapter adapter;
	UncollectedViewHolder(UncollectedListAdapter adapter){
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
