/*
 * Holds one search-result row, with amounts and time kept as raw server strings; the search
 * response handler fills it.
 */
package com.drasator.esd.fragments;

class SearchRequestItem {

	public String name;
	public String principal;
	public String interest;
	public String repayTime;
	final BorrowingManageAlreadyRepaymentSearchRequestFragment fragment;

	SearchRequestItem(BorrowingManageAlreadyRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}
}
