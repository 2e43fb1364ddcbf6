/*
 * Holds the four row TextViews that OngoingAdapter.getView finds once per inflated row and keeps
 * as its view tag.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class OngoingViewHolder {
    public TextView titleView;
    public TextView amountView;
    public TextView typeView;
    public TextView dateView;
    final OngoingAdapter adapter;

    OngoingViewHolder(OngoingAdapter adapter) {
        this.adapter = adapter;
    }
}
