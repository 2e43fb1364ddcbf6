/*
 * Handles the experience-voucher exchange response; the body is decrypted with AesCipher and then
 * parsed as JSON. Code "0" toasts success, copies emoney_use and Use_Money from Data into the
 * shared user info, sets RESULT_OK and finishes the activity. Other codes toast ResultMsg. The
 * loading dialog is hidden on failure and at the end of every success path.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeResultHandler extends JsonResponseHandler {
	
	final ExperienceVoucherExchangeActivity activity;
	
	ExchangeResultHandler(ExperienceVoucherExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		activity.loadingDialog.hide();
		Toast.makeText(activity, "兑换失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String result = AesCipher.decrypt(new String(responseBody));
		try {
			JSONObject json = new JSONObject(result);
			Log.e("xxx", json.toString());
			String code = json.getString("Code");
			if (code.equals("0")) {
				Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
				// Both balances come from the same Data object; if either key is missing, the
				// exception skips setResult and finish, and the activity stays open.
				BaseApplication.getInstance().userInfo.seteMoney(json.getJSONObject("Data").getString("emoney_use"));
				BaseApplication.getInstance().userInfo.setUseMoney(json.getJSONObject("Data").getString("Use_Money"));
				// setResult comes before finish so that the result travels with the closing
				// activity.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after the try block, so the dialog is also hidden when parsing fails.
		activity.loadingDialog.hide();
	}

}
