/*
 * Caches the five text views of one inflated repaid-row layout, so a recycled row needs no new
 * view lookups.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class AlreadyRepaymentViewHolder {

	public TextView nameText;
    public TextView dueText;
    public TextView principalText;
    public TextView interestText;
    public TextView repayTimeText;
    final AlreadyRepaymentAdapter adapter;

    AlreadyRepaymentViewHolder(AlreadyRepaymentAdapter adapter) {
        this.adapter = adapter;
    }
}
