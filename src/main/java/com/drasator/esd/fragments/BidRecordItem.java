/*
 * Plain holder for the display strings of one bid row, read by BidRecordAdapter; it also keeps a
 * reference to its owning fragment.
 */
package com.drasator.esd.fragments;

class BidRecordItem {
	public String userName;
	public String amount;
	public String time;
	public String status;
	final ProjectDetailsBidRecordFragment bidRecordFragment;

	BidRecordItem(ProjectDetailsBidRecordFragment bidRecordFragment) {
		this.bidRecordFragment = bidRecordFragment;
	}
}
