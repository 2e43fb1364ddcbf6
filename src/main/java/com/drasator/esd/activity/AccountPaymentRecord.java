/*
 * Holds one payment record with every field as a raw string; the adapter formats the dates and
 * amount when it shows them.
 */
package com.drasator.esd.activity;

class AccountPaymentRecord
{
	final AccountPaymentDetailsActivity activity;

	public String levelCode;
	public String statusCode;
	public String date;
	public String startDate;
	public String endDate;
	public String amount;
	public String months;

	AccountPaymentRecord(AccountPaymentDetailsActivity activity)
	{
		this.activity = activity;
	}
}
