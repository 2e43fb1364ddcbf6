/*
 * First step of recovering the trade password by phone. The number comes from the stored
 * SecurityCenter rather than from user input and is shown masked. The get-code button checks it
 * and posts a CheckPhone request with id transpwd, and the next button posts the typed code as a
 * PhoneAttestationEdit request. Both requests are encrypted JSON in SendMsg, sent through
 * PhoneApi.post with a RetrieveStepOneHandler or a VerifyCodeResponseHandler that is given this
 * fragment. A one-second Timer countdown shares timer, countdownTask and countdownSeconds between
 * startCountdown and resetCountdown, and the two calls must alternate.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class SecurityCenterTradePasswordRetrieve1Fragment extends Fragment
		implements View.OnClickListener {
	private String checkPhoneAction = "Ajax_CheckPhone";
	private String phoneAttestationAction = "Ajax_PhoneAttestationEdit";

	Dialog loadingDialog;

	private TextView phoneView;
	private EditText codeEdit;
	Button getCodeButton;
	Button nextButton;

	private Timer timer;
	private TimerTask countdownTask;

	/**
	 * Set once in bindViews from SecurityCenter and never edited on this screen; both requests
	 * send this value.
	 */
	private String phone;

	/**
	 * Seconds left on the get-code countdown; every resetCountdown puts it back to 30.
	 */
	int countdownSeconds = 30;

	Handler handler = new CountdownHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View inflate = inflater
				.inflate(
						R.layout.fragment_security_center_trade_password_retrieve1,
						container, false);

		bindViews(inflate);

		codeEdit.addTextChangedListener(new RetrieveCodeTextWatcher(this));

		return inflate;
	}

	/**
	 * Cancels and drops both the timer and the task because a cancelled java.util.Timer or
	 * TimerTask cannot be reused, then re-enables the get-code button and restores 30 seconds.
	 */
	final void resetCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}

		getCodeButton.setText("重新获取");
		getCodeButton.setEnabled(true);
		countdownSeconds = 30;
	}

	/**
	 * Fires at once and then every 1000 ms. A second call without resetCountdown reschedules the
	 * same task, which TimerTask rejects with IllegalStateException.
	 */
	final void startCountdown() {
		if (timer == null) {
			timer = new Timer();
		}
		if (countdownTask == null) {
			countdownTask = new CountdownTask(this);
		}
		if (timer != null && countdownTask != null) {
			timer.schedule(countdownTask, 0, 1000);
		}
	}

	private void bindViews(View inflate) {
		loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
		loadingDialog.setCancelable(false);

		phoneView = (TextView) inflate.findViewById(R.id.tv_phone);
		codeEdit = (EditText) inflate.findViewById(R.id.et_code);
		getCodeButton = (Button) inflate.findViewById(R.id.btn_get_code);
		nextButton = (Button) inflate.findViewById(R.id.btn_next);

		// The length check below dereferences this value, so getPhone must not return null.
		phone = BaseApplication.getInstance().userInfo.getSecurityCenter()
				.getPhone();
		// Masked phone: first 4 digits, "****", last 3 digits
		if (phone.length() >= 7) {
			// With 11 characters, indices 0 to 3 stay, the four middle digits become ****, and
			// indices 8 to 10 stay. With exactly 7 characters every digit is still shown, with
			// **** inserted after the fourth.
			phoneView.setText(phone.substring(0, 4)
					+ "****"
					+ phone.substring(phone.length() - 3, phone.length()));
		} else {
			phoneView.setText(phone);
		}

		inflate.findViewById(R.id.btn_get_code).setOnClickListener(this);
		inflate.findViewById(R.id.btn_next).setOnClickListener(this);
	}

	private void sendCheckPhone(RequestParams params) {
		PhoneApi.post(checkPhoneAction, params, new RetrieveStepOneHandler(this));
	}

	private void sendPhoneAttestation(RequestParams params) {
		PhoneApi.post(phoneAttestationAction, params,
				new VerifyCodeResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			// These checks apply to the saved number; when they fail, a toast is shown and no
			// request is sent.
			if (phone.equals("")) {
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				// Accepts exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more; any other
				// length or second digit fails.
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
						jsonObject.put("Module", "CheckPhone");
						jsonObject.put("time", AppUtils.currentTimestamp());
						jsonObject.put("User_ID", BaseApplication.getInstance().userInfo
								.getUserId());
						jsonObject
								.put("Guid", BaseApplication.getInstance().userInfo
										.getGuid());
						jsonObject.put("id", "transpwd");
						jsonObject.put("phone", phone);
						jsonObject.put("phoneflag", "1");
					} catch (JSONException e) {
						// A failed put only prints the trace, and the request is still sent with
						// the keys already set.
						e.printStackTrace();
					}
					params.put("SendMsg", AesCipher.encrypt(jsonObject
							.toString()));
					sendCheckPhone(params);
				}
			}
			break;
		case R.id.btn_next:
			// No checks run here, so the code field is sent as typed, even when it is empty.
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
				// Uses the same id as the CheckPhone request, along with the same stored phone
				// value.
				jsonObject.put("id", "transpwd");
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
