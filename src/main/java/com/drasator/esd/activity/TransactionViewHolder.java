/*
 * Holds four TextViews for one TransactionAdapter item, together with the adapter that made it. It
 * has no behaviour of its own.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class TransactionViewHolder {
    
    final TransactionAdapter parent;
    
    TransactionViewHolder(TransactionAdapter adapter) {
        parent = adapter;
    }

    public TextView firstView;
    public TextView secondView;
    public TextView thirdView;
    public TextView fourthView;
}
