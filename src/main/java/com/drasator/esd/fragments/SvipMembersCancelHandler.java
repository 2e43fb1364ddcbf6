/*
 * Handles the reply to an SVIP cancel request from PaymentSVIPMembersFragment. The body is
 * decrypted and parsed; on Code "0" the SVIP purchase button is hidden and the shared user info
 * takes Data.VIP_Status. Unlike the regular-member cancel, only getSvipButton is hidden, and
 * progressDialog rather than loadingDialog is closed.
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

class SvipMembersCancelHandler extends JsonResponseHandler{

	SvipMembersCancelHandler(final PaymentSVIPMembersFragment fragment) {
		this.fragment=fragment;
	}
	
	final PaymentSVIPMembersFragment fragment;
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		fragment.progressDialog.hide();
		JSONObject responseJSON = null;
		String responseString = new String(response);
		
		String de = AesCipher.decrypt(responseString);
		
		try {
			responseJSON = new JSONObject(de);
			Log.e("xxx", de);
			
			String code=responseJSON.getString("Code");
			
			if(code.equals("0")){

				Toast.makeText(fragment.getActivity(), responseJSON.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				fragment.getSvipButton.setVisibility(View.GONE);
				// The toast and button change happen before this lookup, so a reply missing
				// Data.VIP_Status still updates the screen but leaves the stored status unchanged.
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
		fragment.progressDialog.hide();
	}

}
