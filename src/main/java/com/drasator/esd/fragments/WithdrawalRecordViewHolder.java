/*
 * Caches the six row views found once per inflated row and stored as its tag, so recycled rows
 * skip findViewById.
 */
package com.drasator.esd.fragments;

import android.widget.Button;
import android.widget.TextView;

class WithdrawalRecordViewHolder {
    public TextView bankNameView;
    public TextView bankCardView;
    public TextView dateView;
    public TextView amountView;
    public TextView statusView;
    public Button cancelButton;
    final WithdrawalRecordAdapter adapter;

    WithdrawalRecordViewHolder(WithdrawalRecordAdapter adapter) {
        this.adapter = adapter;
    }
}
