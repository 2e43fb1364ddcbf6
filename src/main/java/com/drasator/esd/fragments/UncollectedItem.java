/*
 * Plain holder whose public fields are assigned one by one after construction. The constructor
 * only records the owning fragment, so every value stays null until set, and nothing here parses
 * or checks them.
 */
package com.drasator.esd.fragments;

/**
 * One uncollected (待回款) row of InvestManageUncollectedFragment. Every field is the server's raw
 * string and is formatted only by UncollectedListAdapter.
 */
class UncollectedItem {
	final InvestManageUncollectedFragment fragment;
	UncollectedItem(InvestManageUncollectedFragment fragment){
		this.fragment = fragment;
	}
	public String borrowName;
	public String investType;
	public String validDueinCapital;
	public String validDueinInterest;
	public String lateInterest;
	public String dueinInterest;
	public String lateDays;
	public String waitCollectionTime;

}
