/*
 * Keeps the four text views of one row, so PaymentVIPMembersAdapter can rebind a recycled row
 * without searching its layout again.
 */
package com.drasator.esd.fragments;

import android.widget.TextView;

class PaymentVIPMembersViewHolder {

	public TextView moneyView;
	public TextView statusView;
	public TextView paymentDateView;
	public TextView durationView;

	final PaymentVIPMembersAdapter adapter;

	PaymentVIPMembersViewHolder(final PaymentVIPMembersAdapter adapter1) {
		this.adapter = adapter1;
	}

}
