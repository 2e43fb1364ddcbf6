/*
 * One row of the received list. All values are kept as server strings, and the adapter parses and
 * formats them only when binding.
 */
package com.drasator.esd.fragments;

class ReceivedInvestItem {
	final InvestManageReceivedFragment fragment;
	ReceivedInvestItem(InvestManageReceivedFragment fragment){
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
