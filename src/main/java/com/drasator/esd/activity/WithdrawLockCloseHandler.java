/*
 * Handles the response to closing the withdraw lock. It hides the loading dialog, then decrypts
 * and parses the body. On Code "0" it toasts that the lock is closed and finishes
 * CloseCashLockActivity; other codes toast ResultMsg and keep the screen open.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class WithdrawLockCloseHandler extends JsonResponseHandler {
	
	final CloseCashLockActivity activity;
	
	WithdrawLockCloseHandler(CloseCashLockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG).show();
		activity.loadingDialog.hide();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The dialog is hidden before parsing, so it also goes away when the body is not valid
		// JSON.
		activity.loadingDialog.hide();
		String result = AesCipher.decrypt(new String(responseBody));
		Log.e("xxx", result);
		
		try {
			JSONObject json = new JSONObject(result);
			String code = json.getString("Code");
			if (code.equals("0")) {
				Toast.makeText(activity, "提现锁已关闭", Toast.LENGTH_LONG).show();
				activity.finish();
			} else {
				Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
