/*
 * Drives a screen for binding a new phone number. The get-code button checks the typed number and
 * posts an isRepeat request. The OK button posts the typed verification code, together with the
 * number captured at the last get-code click, as a PhoneAttestationEdit request. Each request is a
 * JSON object, AES-encrypted into one SendMsg parameter and sent through PhoneApi.post with a
 * response handler that is given this fragment. A once-per-second countdown runs on a
 * java.util.Timer: startCountdown arms it and resetCountdown tears it down, and the two must
 * alternate because a cancelled timer or task cannot be scheduled again.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterPhoneAuthentication2Fragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Both stay null while no countdown runs; resetCountdown returns them to null so the next
	 * startCountdown builds fresh instances.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private String isRepeatAction = "Ajax_isRepeat";
	private String checkPhoneAction = "Ajax_CheckPhone";
	private String phoneAttestationAction = "Ajax_PhoneAttestationEdit";

	Dialog loadingDialog;
	private EditText phoneEdit;
	private EditText codeEdit;
	Button getCodeButton;
	Button okButton;

	String phone;

	/**
	 * Seconds left on the get-code countdown; every resetCountdown puts it back to 30.
	 */
	int countdownSeconds = 30;

	Handler handler = new Phone2CountdownHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View inflate = inflater.inflate(
				R.layout.fragment_security_center_phone_authentication2,
				container, false);

		bindViews(inflate);

		codeEdit.addTextChangedListener(new CodeTextWatcher(this));

		return inflate;
	}

	/**
	 * Cancels and drops both the timer and the task because java.util.Timer and TimerTask cannot
	 * be reused after cancel, then re-enables the get-code button with its retry label.
	 */
	final void resetCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		getCodeButton.setText("重新获取");
		getCodeButton.setEnabled(true);
		countdownSeconds = 30;
	}

	/**
	 * Runs the task at once and then every 1000 ms. Calling this twice with no resetCountdown in
	 * between schedules an already scheduled task, which TimerTask rejects with
	 * IllegalStateException.
	 */
	final void startCountdown() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new Phone2CountdownTask(this);
		}
		if (timer != null && timerTask != null) {
			timer.schedule(timerTask, 0, 1000);
		}
	}

	private void bindViews(View inflate) {
		// Non-cancelable, so the back key cannot close it while a request is outstanding.
		loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
		loadingDialog.setCancelable(false);

		phoneEdit = (EditText) inflate.findViewById(R.id.et_phone);
		codeEdit = (EditText) inflate.findViewById(R.id.et_code);
		getCodeButton = (Button) inflate.findViewById(R.id.btn_get_code);
		okButton = (Button) inflate.findViewById(R.id.btn_ok);

		inflate.findViewById(R.id.btn_get_code).setOnClickListener(this);
		inflate.findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void sendIsRepeat(RequestParams params) {
		PhoneApi.post(isRepeatAction, params, new Phone2SendCodeResponseHandler(
				this));
	}

	void sendCheckPhone(RequestParams params) {
		PhoneApi.post(checkPhoneAction, params, new Phone2SubmitResponseHandler(
				this));
	}

	private void sendPhoneAttestation(RequestParams params) {
		PhoneApi.post(phoneAttestationAction, params,
				new Phone2VerifyResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			// Kept in a field because the OK branch sends this captured value, not whatever the
			// phone field holds later.
			phone = phoneEdit.getText().toString();
			if (phone.equals("")) {
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				// Accepts exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more. An
				// 11-digit value starting 12 fails at the second digit, and a 10-digit value fails
				// the nine-digit count.
				Pattern p = Pattern.compile("^[1][34578][0-9]{9}$");
				Matcher m = p.matcher(phone);
				boolean isMatch = m.matches();
				if (!isMatch) {
					Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					loadingDialog.show();

					RequestParams params = new RequestParams();
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("Module", "isRepeat");
						jsonObject.put("time", AppUtils.currentTimestamp());
						jsonObject.put("method", "phone");
						jsonObject.put("inputstr", phoneEdit.getText()
								.toString());
					} catch (JSONException e) {
						// A failed put only prints the trace, and the request is still sent with
						// whatever keys were already set.
						e.printStackTrace();
					}
					Log.e("xxx", jsonObject.toString());
					params.put("SendMsg", AesCipher.encrypt(jsonObject
							.toString()));
					sendIsRepeat(params);
				}
			}
			break;
		case R.id.btn_ok:
			// This branch runs no checks of its own, so the code field is sent as typed, even when
			// it is empty.
			loadingDialog.show();
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Module", "PhoneAttestationEdit");
				jsonObject.put("time", AppUtils.currentTimestamp());
				jsonObject.put("User_ID", BaseApplication.getInstance().userInfo
						.getUserId());
				jsonObject.put("Guid", BaseApplication.getInstance().userInfo
						.getGuid());
				jsonObject.put("id", "newphone");
				// If get-code was never clicked, phone is still null, and org.json's put removes
				// the key instead of storing a null value.
				jsonObject.put("phone", phone);
				jsonObject.put("Setyzm", codeEdit.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
			sendPhoneAttestation(params);
			break;
		}
	}
}
