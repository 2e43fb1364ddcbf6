/*
 * Holds one borrowing row's values as plain strings, with no parsing or checks, together with the
 * BorrowingManageNoRepaymentFragment it belongs to.
 */
package com.drasator.esd.fragments;

class BorrowingItem {
	public String borrowId;
	public String id;
	public String borrowName;
	public String capital;
	public String interest;
	public String extra;
	public String repaymentTime;
	final BorrowingManageNoRepaymentFragment fragment;

	BorrowingItem(BorrowingManageNoRepaymentFragment fragment) {
		this.fragment = fragment;
	}
}
