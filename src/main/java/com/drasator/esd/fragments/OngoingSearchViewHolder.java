/*
 * Holds the four row TextViews that OngoingSearchAdapter.getView finds once and stores as the
 * row's view tag.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class OngoingSearchViewHolder {
    public TextView titleView;
    public TextView amountView;
    public TextView typeView;
    public TextView dateView;
    final OngoingSearchAdapter adapter;

    OngoingSearchViewHolder(OngoingSearchAdapter adapter) {
        this.adapter = adapter;
    }
}
