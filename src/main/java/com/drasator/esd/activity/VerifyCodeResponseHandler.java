/*
 * Handles the response to a request for a verification code on the withdraw-lock screen. The
 * loading dialog is hidden first, then the decrypted JSON is checked. Code "0" shows the server
 * message and starts the resend countdown through the activity; other codes only show ResultMsg.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeResponseHandler extends JsonResponseHandler {
	
	final CloseCashLockActivity activity;
	
	VerifyCodeResponseHandler(CloseCashLockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(activity, "获取验证码失败", Toast.LENGTH_LONG).show();
		activity.loadingDialog.hide();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.loadingDialog.hide();
		String result = AesCipher.decrypt(new String(responseBody));
		Log.e("xxx", result);
		
		try {
			JSONObject json = new JSONObject(result);
			String code = json.getString("Code");
			if (code.equals("0")) {
				Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				// The countdown starts only after a successful send, so a failed request leaves
				// the button enabled for another try.
				activity.startCountdown();
			} else {
				Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
