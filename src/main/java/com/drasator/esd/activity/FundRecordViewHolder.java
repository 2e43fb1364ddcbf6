/*
 * Caches the three TextViews of one fund-record row, so FundRecordAdapter can rebind a recycled
 * row without calling findViewById again.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class FundRecordViewHolder {
    public TextView typeText;
    public TextView dateText;
    public TextView amountText;
    final FundRecordAdapter adapter;

    FundRecordViewHolder(FundRecordAdapter adapter) {
        this.adapter = adapter;
    }
}
