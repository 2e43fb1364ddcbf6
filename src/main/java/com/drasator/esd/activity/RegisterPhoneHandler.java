/*
 * Handles the check on whether the phone number is already registered. After decryption, Code "0"
 * with Data "0" means the number is free. Registration then goes on through checkInviteName when
 * an invite name was entered, or straight to registerUser otherwise. Data "1" reports an existing
 * user, and other results toast ResultMsg. Each branch that stops registration hides the progress
 * dialog.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterPhoneHandler extends JsonResponseHandler {
	
	final FillRegisterInfoActivity activity;
	
	RegisterPhoneHandler(FillRegisterInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(activity, "验证手机号失败", Toast.LENGTH_LONG).show();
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
				if (json.getString("Data").equals("0")) {
					// inviteName must be non-null here, since isEmpty is called on it directly.
					if (!activity.inviteName.isEmpty()) {
						activity.checkInviteName();
					} else {
						activity.registerUser();						
					}
				} else if (json.getString("Data").equals("1")) {
					Toast.makeText(activity, "用户名已存在", Toast.LENGTH_LONG).show();
					activity.progressDialog.hide();
				} else {
					Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
					activity.progressDialog.hide();
				}
			} else {
				Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				activity.progressDialog.hide();
			}
		} catch (JSONException e) {
			// Parse errors leave the progress dialog showing.
			e.printStackTrace();
		}
	}

}
