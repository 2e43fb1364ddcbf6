/*
 * One top-up record as raw strings taken from the server reply; formatting is done later in
 * TopUpRecordAdapter.
 */
package com.drasator.esd.activity;

class RecordItem {

	final TopUpRecordActivity owner;
	RecordItem(TopUpRecordActivity activity){
		owner = activity;
	}
	
	public String remark;
	public String fee;
	public String createDate;
	public String amount;
	public String status;
}
