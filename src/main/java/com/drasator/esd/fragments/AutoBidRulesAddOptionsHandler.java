/*
 * Fills AutoBidRulesAddFragment's option lists from a decrypted JSON reply. Each dt_creditrank
 * entry adds its name to integrityLevelOptions and its code to pendingOptions. Each dt_borrowtype
 * entry adds its name to bidTypeOptions and its code to bidTypeCodes. Names and codes are appended
 * in the same pass, so index i of a name list pairs with index i of its code list.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AutoBidRulesAddOptionsHandler extends JsonResponseHandler {
	final AutoBidRulesAddFragment fragment;
	
	AutoBidRulesAddOptionsHandler(AutoBidRulesAddFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
		// On failure the host activity is finished as well as toasted; the loading dialog is
		// hidden after finish() has been requested.
		fragment.getActivity().finish();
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
			// A Code other than "0" leaves every list unchanged and shows nothing. A JSONException
			// partway through keeps the entries already added.
			if (json.getString("Code").equals("0")) {
				JSONArray creditLevel = json.getJSONObject("Data").getJSONArray("dt_creditrank");
				// The lists are appended to and never cleared here, so a second successful reply
				// adds a second set of entries.
				for (int i = 0; i < creditLevel.length(); i++) {
					fragment.integrityLevelOptions.add(creditLevel.getJSONObject(i).getString("creditrankName"));
					fragment.pendingOptions.add(creditLevel.getJSONObject(i).getString("creditrankCode"));
				}
				
				JSONArray bidLevel = json.getJSONObject("Data").getJSONArray("dt_borrowtype");
				for (int i = 0; i < bidLevel.length(); i++) {
					fragment.bidTypeOptions.add(bidLevel.getJSONObject(i).getString("dt_borrowtypeName"));
					fragment.bidTypeCodes.add(bidLevel.getJSONObject(i).getString("dt_borrowtypeCode"));
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
	}
}
