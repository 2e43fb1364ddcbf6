/*
 * Caches the bank-name TextView of one recycled row for BankListAdapter2.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class BankViewHolder2 {
    public TextView nameView;
    final BankListAdapter2 adapter;

    BankViewHolder2(BankListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
