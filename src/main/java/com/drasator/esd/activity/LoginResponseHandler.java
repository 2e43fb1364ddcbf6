/*
 * Completes a login from the decrypted JSON reply. On Code 0 it builds a UserInfo from Data,
 * installs it on BaseApplication, and clears then refills userStore with the image, id, guid, name
 * and an MD5 hex of the typed password. It then calls onLogin, opens CreateGesturePasswordActivity
 * with flag create_gesture and finishes the login screen. Any other code shows ResultMsg, and a
 * network failure shows a login-failed toast.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.lock.CreateGesturePasswordActivity;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.Md5Util;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends JsonResponseHandler {
	final LoginActivity activity;

	LoginResponseHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

		Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
		activity.loadingDialog.hide();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The dialog is hidden before parsing, so it goes away whatever the reply holds.
		activity.loadingDialog.hide();
		String jsonString = new String(responseBody);
		jsonString = AesCipher.decrypt(jsonString);

		Log.e("xxx", jsonString);
		try {
			JSONObject json = new JSONObject(jsonString);
			String code = json.getString("Code");

			if (code.equals("0")) {
				UserInfo user = new UserInfo();

				JSONObject data = json.getJSONObject("Data");
				user.setUserId(data.getString("User_ID"));
				user.setUsername(data.getString("User_Name"));
				user.setGuid(data.getString("Guid"));
				user.setUserImage(data.getString("User_Image"));
				BaseApplication.getInstance().userInfo = user;
				Log.e("xxx", activity.username + "******");
				
				BaseApplication.getInstance().userStore.clear();
				// 保存用户UserImage
				BaseApplication.getInstance().userStore.saveUserImage(user.getUserImage());
				// 保存用户名和密码
				BaseApplication.getInstance().userStore
						.saveUser(user.getUserId(), user.getGuid(), user.getUsername(), Md5Util.md5Hex(activity.password));
				// onLogin runs only after userInfo and userStore hold the new user.
				BaseApplication.getInstance().onLogin();

				Intent intent = new Intent();
				intent.putExtra("flag", "create_gesture");

				intent.setClass(activity, CreateGesturePasswordActivity.class);
				activity.startActivity(intent);
				// Finishing removes the login screen from the back stack once the gesture screen
				// starts.
				activity.finish();

			} else {
				Toast.makeText(activity, json.getString("ResultMsg"),
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// A parse failure is only printed; the dialog is already hidden.
			e.printStackTrace();
		}
	}
}
