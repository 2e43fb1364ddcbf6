/*
 * Handles the reply to a feedback submission from SettingsFeedbackActivity, and both outcomes hide
 * the progress dialog. A decrypted reply with code "0" shows a success toast and closes the
 * activity. Any other code shows the server's ResultMsg and leaves the screen open, and a failed
 * request shows a generic toast. A parse error is only printed.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class FeedbackResponseHandler extends JsonResponseHandler {

	final SettingsFeedbackActivity activity;
	FeedbackResponseHandler(SettingsFeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
		activity.progressDialog.hide();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.progressDialog.hide();
		String response = AesCipher.decrypt(new String(responseBody));
		Log.e("xxx", response);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			if(jsonObject.getString("Code").equals("0")){
				Toast.makeText(activity, "意见反馈成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			}else{
				Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
