/*
 * Holds one search-result row as public string fields that are filled in after construction.
 * Nothing here validates them, and any field that is never assigned stays null.
 */
package com.drasator.esd.fragments;

/**
 * One uncollected search-result row of InvestManageUncollectedSearchRequestFragment, with every
 * field kept as an unparsed string for UncollectedSearchAdapter.
 */
class UncollectedRecord {
	final InvestManageUncollectedSearchRequestFragment fragment;
	UncollectedRecord(InvestManageUncollectedSearchRequestFragment fragment){
		this.fragment = fragment;
	}
	public String borrowName;
	public String investType;
	public String dueCapital;
	public String dueInterest;
	public String lateInterest;
	public String interest;
	public String lateDays;
	public String collectionTime;

}
