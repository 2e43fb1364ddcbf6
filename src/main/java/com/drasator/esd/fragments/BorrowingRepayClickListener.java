/*
 * Sends a repayment request for the row at a fixed list position. The position is written into the
 * fragment's shared offset field. The row's id is then read back through that field and put into a
 * JSON message with the user's id, Guid and two timestamp fields. The message is encrypted into
 * SendMsg and passed to the fragment's executeRequest.
 */
package com.drasator.esd.fragments;

import android.view.View;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BorrowingRepayClickListener implements View.OnClickListener {
	private final int position;
	final NoRepaymentAdapter adapter;
	
	BorrowingRepayClickListener(NoRepaymentAdapter adapter, int pos) {
		this.adapter = adapter;
		position = pos;
	}
	
	@Override
	public void onClick(View v) {
		adapter.fragment.loadingDialog.show();
		// offset lives on the fragment, not on this listener, and the next lines read it back to
		// pick the row's id.
		adapter.fragment.offset = position;
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("Module", "ExecuteToRepayment");
			json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			json.put("time", AppUtils.currentTimestamp());

			json.put("ID", adapter.fragment.items.get(adapter.fragment.offset).id);
			// Time is the timestamp text with "000" appended, so a timestamp of 123 is sent as
			// 123000.
			json.put("Time", AppUtils.currentTimestamp() + "000");
			json.put("BorrowRepayment_Type", "2");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		adapter.fragment.executeRequest(params);
		
	}
}
