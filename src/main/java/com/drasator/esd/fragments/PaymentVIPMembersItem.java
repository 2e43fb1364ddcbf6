package com.drasator.esd.fragments;

/**
 * One payment record, filled from server strings by PaymentVIPMembersListHandler and formatted
 * only when drawn.
 */
class PaymentVIPMembersItem {

	public String paymentMoney;
	public String paymentDate;
	public String monthCount;
	public String oldStopTime;
	public String newStopTime;
	public String newStatus;
	public String oldStatus;

	final PaymentVIPMembersFragment fragment;

	PaymentVIPMembersItem(final PaymentVIPMembersFragment fragment1) {
		this.fragment = fragment1;
	}

}
