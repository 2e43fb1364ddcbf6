/*
 * Handles the reply to a request made from AuthenticationIdentityFragment. Both outcomes hide the
 * fragment's loadingDialog. A success decrypts the body with AesCipher, parses it as JSON and
 * shows its ResultMsg as a toast. Only Code "0" also asks the hosting PerfectInformationActivity
 * to disable step 1.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.activity.PerfectInformationActivity;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AuthenticationIdentityResponseHandler extends JsonResponseHandler {
	final AuthenticationIdentityFragment fragment;

	AuthenticationIdentityResponseHandler(AuthenticationIdentityFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
						  byte[] responseBody, Throwable error) {
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_LONG).show();
		fragment.loadingDialog.hide();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		fragment.loadingDialog.hide();
		// The body bytes become text in the platform charset before decryption. Malformed JSON
		// lands in the catch below, which only prints the trace, so no toast appears in that case.
		String json = AesCipher.decrypt(new String(responseBody));
		Log.e("xxx", json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.getString("Code");
			if(code.equals("0")){
				// The cast after this toast throws ClassCastException unless getActivity() returns a
				// PerfectInformationActivity.
				Toast.makeText(fragment.getActivity(), jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

				((PerfectInformationActivity)fragment.getActivity()).disableStep(1);
			}else{
				Toast.makeText(fragment.getActivity(), jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
