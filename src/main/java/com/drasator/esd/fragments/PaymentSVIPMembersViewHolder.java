/*
 * Caches the four text views of one inflated row, stored as its tag, so a recycled row is refilled
 * without new view lookups.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class PaymentSVIPMembersViewHolder {

	public TextView moneyView;
	public TextView statusView;
	public TextView paymentDateView;
	public TextView durationView;

	final PaymentSVIPMembersAdapter adapter;

	PaymentSVIPMembersViewHolder(final PaymentSVIPMembersAdapter adapter1) {
		this.adapter = adapter1;
	}

}
