/*
 * Caches the four views of one bank card row so BankCardListAdapter does not call findViewById
 * again when a row is recycled.
 */
package com.drasator.esd.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 银行卡列表视图
 */
class BankCardViewHolder {
    public TextView cardNumber;
    public TextView defaultLabel;
    public ImageView logo;
    public TextView title;
    final BankCardListAdapter adapter;

    BankCardViewHolder(final BankCardListAdapter adapter) {
        this.adapter = adapter;
    }
}
