/*
 * Holds one unpaid repayment row as the server's strings. RepaymentListResponseHandler fills it,
 * and RepaymentListAdapter shows it.
 */
package com.drasator.esd.fragments;

class RepaymentItem {
	public String borrowName;
	public String id;
	public String borrowId;
	public String capital;
	public String interest;
	public String repaymentTime;
	final BorrowingManageNoRepaymentSearchRequestFragment fragment;
	
	RepaymentItem(BorrowingManageNoRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}
}
