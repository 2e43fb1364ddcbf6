/*
 * Caches the five text views of one search-result row, so a recycled row needs no new view
 * lookups.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class SearchRequestViewHolder {

	public TextView nameText;
	public TextView dueText;
	public TextView principalText;
	public TextView interestText;
	public TextView repayTimeText;
	final SearchRequestAdapter adapter;

	SearchRequestViewHolder(SearchRequestAdapter adapter) {
		this.adapter = adapter;
	}
}
