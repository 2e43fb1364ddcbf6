/*
 * Handles the reply to submitting a new auto-bid rule. On Code "0" it may first store an AutoBid
 * built from Data.list.Data[0] on the shared user info. It then appends a BidRule built from
 * Data.ulist.Data[0] to userInfo.bidRuleList, sets RESULT_OK and finishes the activity. Any other
 * code only toasts ResultMsg and leaves the form open.
 */
package com.drasator.esd.fragments;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.domain.AutoBid;
import com.drasator.esd.domain.BidRule;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AutoBidRulesAddSubmitHandler extends JsonResponseHandler {
	final AutoBidRulesAddFragment fragment;
	
	AutoBidRulesAddSubmitHandler(AutoBidRulesAddFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
		fragment.loadingDialog.hide();
	}

	@Override
	public void onSuccess(int responseCode, Header[] headers, byte[] response) {
		fragment.loadingDialog.hide();
		String result = new String(response);
		result = AesCipher.decrypt(result);
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			Log.e("xxx", result);
			if (json.getString("Code").equals("0")) {
				// This check must run before the new rule is added below. The AutoBid is created
				// only when the user had no rules before this submit.
				if (BaseApplication.getInstance().userInfo.bidRuleList.size() == 0) {
					AutoBid autoBid = new AutoBid();
					// Status is a string, and only "1" maps to true. FLAG is stored as given.
					autoBid.setAutoBid(json.getJSONObject("Data").getJSONObject("list").getJSONArray("Data").getJSONObject(0).getString("AutoTender.Status").equals("1") ? true : false);
					autoBid.setFlag(json.getJSONObject("Data").getJSONObject("list").getJSONArray("Data").getJSONObject(0).getString("AutoTender.FLAG"));
					BaseApplication.getInstance().userInfo.setAutoBid(autoBid);
				}
				
				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				BidRule bidRule = new BidRule();
				bidRule.setId(json.getJSONObject("Data").getJSONObject("ulist").getJSONArray("Data").getJSONObject(0).getString("AutoTenderUserRule.ID"));
				// The same rule applies here: only a rule Status of "1" makes setStartRule true.
				bidRule.setStartRule(json.getJSONObject("Data").getJSONObject("ulist").getJSONArray("Data").getJSONObject(0).getString("AutoTenderUserRule.Status").equals("1") ? true : false);
				bidRule.setFlag(json.getJSONObject("Data").getJSONObject("ulist").getJSONArray("Data").getJSONObject(0).getString("AutoTenderUserRule.FLAG"));
				BaseApplication.getInstance().userInfo.bidRuleList.add(bidRule);
				// RESULT_OK is set before finish() so that the calling activity receives it.
				fragment.getActivity().setResult(Activity.RESULT_OK);
				fragment.getActivity().finish();
			}else {
				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				fragment.loadingDialog.hide();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
	}
}
