/*
 * Holds one payment record as raw strings for the adapter to format: amount, payment date, month
 * count, both stop times and both status codes.
 */
package com.drasator.esd.fragments;

class PaymentSVIPMembersItem {

	public String paymentMoney;
	public String paymentDate;
	public String monthCount;
	public String oldStopTime;
	public String newStopTime;
	public String newStatus;
	public String oldStatus;

	final PaymentSVIPMembersFragment fragment;

	PaymentSVIPMembersItem(final PaymentSVIPMembersFragment fragment1) {
		this.fragment = fragment1;
	}

}
