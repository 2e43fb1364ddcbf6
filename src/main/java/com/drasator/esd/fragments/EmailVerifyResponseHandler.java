/*
 * Handles the response to an email verification request from the email fragment, hiding its
 * loading dialog on every path. On code "0" it disables step 2 of the host activity, shows the
 * server message and opens a web mail address built from the domain of the entered email. Other
 * codes only show the message.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.activity.PerfectInformationActivity;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class EmailVerifyResponseHandler extends JsonResponseHandler {

	final AuthenticationEmailFragment fragment;

	EmailVerifyResponseHandler(AuthenticationEmailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int i, Header headers[], byte responseBody[],
			Throwable throwable) {
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_LONG).show();
		fragment.loadingDialog.hide();

	}

	@Override
	public void onSuccess(int i, Header headers[], byte responseBody[]) {
		fragment.loadingDialog.hide();
		String response = AesCipher.decrypt(new String(responseBody));
		Log.e("xxx", response);
		try {
			JSONObject jsonobject = new JSONObject(response);
			if (jsonobject.getString("Code").equals("0")) {
				((PerfectInformationActivity) fragment.getActivity()).disableStep(2);
				Toast.makeText(fragment.getActivity(),
						jsonobject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				// open the web mail page of the entered address's domain
				String url = (new StringBuilder("http://mail.")).append(
						fragment.emailInput.getText().toString().split("@")[1]).toString();
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				fragment.getActivity().startActivity(intent);
			} else {
				Toast.makeText(fragment.getActivity(),
						jsonobject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException jsonexception) {

			jsonexception.printStackTrace();
		}
	}
}
