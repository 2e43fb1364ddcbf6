/*
 * Handles the check that a referrer name given during registration exists. The decrypted response
 * with Code "0" moves on to activity.registerUser(). Any other code toasts that the referrer does
 * not exist and hides the progress dialog.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ReferrerCheckHandler extends JsonResponseHandler {
	
	final FillRegisterInfoActivity activity;
	
	ReferrerCheckHandler(FillRegisterInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG).show();
		activity.progressDialog.hide();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String result = AesCipher.decrypt(new String(responseBody));
		Log.e("xxx", result);
		
		try {
			JSONObject json = new JSONObject(result);
			String code = json.getString("Code");
			if (code.equals("0")) {
				// The progress dialog is not hidden here, because registration carries on under
				// it.
				activity.registerUser();
			} else {
				Toast.makeText(activity, "推荐人不存在", Toast.LENGTH_LONG).show();
				activity.progressDialog.hide();
			}
		} catch (JSONException e) {
			// A parse error leaves the progress dialog showing.
			e.printStackTrace();
		}
	}

}
