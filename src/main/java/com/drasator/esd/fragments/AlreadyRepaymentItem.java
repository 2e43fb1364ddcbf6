/*
 * Plain holder for one repaid row; the amounts and the time stay as the raw server strings until
 * the adapter formats them.
 */
package com.drasator.esd.fragments;

class AlreadyRepaymentItem {

	public String name;
    public String principal;
    public String interest;
    public String repayTime;
    final BorrowingManageAlreadyRepaymentFragment fragment;

    AlreadyRepaymentItem(BorrowingManageAlreadyRepaymentFragment fragment) {
        this.fragment = fragment;
    }
}
