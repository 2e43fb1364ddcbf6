/*
 * One row of the received search results. ReceivedSearchResponseHandler fills it field by field
 * from JSON, and ReceivedSearchListAdapter reads the fields as raw strings.
 */
package com.drasator.esd.fragments;

class ReceivedSearchItem {
	final InvestManageReceivedSearchRequestFragment fragment;
	ReceivedSearchItem(InvestManageReceivedSearchRequestFragment fragment){
		this.fragment = fragment;
	}
	public String borrowName;
	public String investType;
	public String validDueinCapital;
	public String lateInterest;
	public String collectionInterest;
	public String lateDays;
	public String collectionTime;

}
