/*
 * Handles the reply to a VIP request. The progress dialog is hidden, and the decrypted JSON's
 * ResultMsg is shown as a long toast whatever the code. Only code "0" hides both get buttons and
 * stores the returned VIP_Status on the application's userInfo.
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

class PaymentVIPSubmitHandler extends JsonResponseHandler {

	final PaymentVIPMembersFragment fragment;

	PaymentVIPSubmitHandler(final PaymentVIPMembersFragment fragment1) {
		super();
		this.fragment = fragment1;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseString, final Throwable error) {
		// A network failure only shows a short toast and hides the dialog; no buttons or user data
		// change.
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
		fragment.progressDialog.hide();
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseString) {
		fragment.progressDialog.hide();
		final String result = AesCipher.decrypt(new String(responseString));
		try {
			final JSONObject data = new JSONObject(result);
			Log.e("xxx", result);
			// The toast and the button hiding come before Data is read, so a missing VIP_Status
			// still shows the message and hides the buttons but leaves userInfo unchanged.
			if (data.getString("Code").equals("0")) {
				Toast.makeText(fragment.getActivity(), data.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				fragment.getVipButton.setVisibility(View.GONE);
				fragment.getSvipButton.setVisibility(View.GONE);
				BaseApplication.getInstance().userInfo.setVIPStatus(data.getJSONObject("Data").getString("VIP_Status"));
			}
			else {
				Toast.makeText(fragment.getActivity(), data.getString("ResultMsg"), Toast.LENGTH_LONG).show();
			}
		}
		catch (final JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
	}

}
