/*
 * Handles the reply to a request made by AuthenticationEmailFragment. The body is AES-decrypted
 * and parsed as JSON. A Code of "0" calls the fragment's sendEmail; any other code shows the
 * server's ResultMsg in a toast.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AuthenticationEmailResponseHandler extends JsonResponseHandler {
	final AuthenticationEmailFragment fragment;
	
	AuthenticationEmailResponseHandler(AuthenticationEmailFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_LONG).show();
		fragment.loadingDialog.hide();
	}
	
	@Override
	public void onSuccess(int responseCode, Header[] headers, byte[] response) {
		// The loading dialog is hidden first, so it closes on every reply path, including the one
		// where parsing fails.
		fragment.loadingDialog.hide();
		String result = new String(response);
		result = AesCipher.decrypt(result);
		Log.e("xxx", result);
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			// Code is compared as a string. A missing Code or malformed JSON throws JSONException,
			// which is only printed, so the user sees nothing.
			if (json.getString("Code").equals("0")) {
				fragment.sendEmail();
			}else {
				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
