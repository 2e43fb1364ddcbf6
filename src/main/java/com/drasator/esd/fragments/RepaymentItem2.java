/*
 * Plain holder for the display strings of one repayment row, read by RepaymentAdapter; it also
 * keeps a reference to its owning fragment.
 */
package com.drasator.esd.fragments;

class RepaymentItem2 {
	public String userName;
	public String amount;
	public String time;
	public String status;
	final ProjectDetailsRepaymentInfoFragment repaymentFragment;

	RepaymentItem2(ProjectDetailsRepaymentInfoFragment repaymentFragment) {
		this.repaymentFragment = repaymentFragment;
	}
}
