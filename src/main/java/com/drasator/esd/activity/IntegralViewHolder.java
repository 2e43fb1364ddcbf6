/*
 * Caches the four TextViews of one integral row, so IntegralListAdapter can rebind recycled rows
 * without repeated findViewById lookups.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class IntegralViewHolder {
    public TextView titleText;
    public TextView changeText;
    public TextView totalText;
    public  TextView dateText;
    final IntegralListAdapter adapter;

    IntegralViewHolder(IntegralListAdapter adapter) {
        this.adapter = adapter;
    }
}
