/*
 * Caches one payment row's four text views, looked up once at inflation, so recycled rows skip
 * findViewById.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class AccountPaymentDetailsViewHolder
{
	final AccountPaymentDetailsAdapter adapter;

	public TextView statusText;
	public TextView periodText;
	public TextView amountText;
	public TextView dateText;

	AccountPaymentDetailsViewHolder(AccountPaymentDetailsAdapter adapter)
	{
		this.adapter = adapter;
	}
}
