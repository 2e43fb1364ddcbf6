/*
 * Caches the three row TextViews that FundRecordAdapter.getView looks up once and stores as the
 * row's view tag.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class FundRecordViewHolder {
    public TextView titleView;
    public TextView dateView;
    public TextView amountView;
    final FundRecordAdapter adapter;

    FundRecordViewHolder(FundRecordAdapter adapter) {
        this.adapter = adapter;
    }
}
