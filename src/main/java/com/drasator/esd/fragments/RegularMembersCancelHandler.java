/*
 * Handles the server reply to a cancel request made from PaymentRegularMembersFragment. The body
 * is decrypted with AesCipher and parsed as JSON. On Code "0" both purchase buttons are hidden and
 * the application-wide user info takes the new VIP_Status from Data. Any other Code shows its
 * ResultMsg in a toast. The fragment's loadingDialog is hidden on both success and failure.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegularMembersCancelHandler extends JsonResponseHandler{

	RegularMembersCancelHandler(final PaymentRegularMembersFragment fragment) {
		this.fragment=fragment;
	}
	
	/**
	 * The fragment whose loadingDialog, purchase buttons and activity the callbacks use; it is set
	 * once in the constructor.
	 */
	final PaymentRegularMembersFragment fragment;
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// The dialog is hidden before parsing, so it closes even when the body is not valid JSON.
		fragment.loadingDialog.hide();
		JSONObject responseJSON = null;
		String responseString = new String(response);
		
		String de = AesCipher.decrypt(responseString);
		
		try {
			responseJSON = new JSONObject(de);
			Log.e("xxx", de);
			
			String code=responseJSON.getString("Code");
			
			if(code.equals("0")){
				
				Toast.makeText(fragment.getActivity(), responseJSON.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				fragment.getVipButton.setVisibility(View.GONE);
				fragment.getSvipButton.setVisibility(View.GONE);
				// Stores the status in the shared user info for other screens that read
				// BaseApplication. The toast and button changes run before this lookup, so a reply
				// without Data.VIP_Status still updates the screen but leaves the stored status
				// unchanged.
				BaseApplication.getInstance().userInfo.setVIPStatus(responseJSON.getJSONObject("Data").getString("VIP_Status"));
			}else{
				Toast.makeText(fragment.getActivity(), responseJSON.getString("ResultMsg"), Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
		fragment.loadingDialog.hide();
	}

}
