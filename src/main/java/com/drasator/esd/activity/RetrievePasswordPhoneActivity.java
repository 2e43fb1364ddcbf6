/*
 * Phone step of password recovery, following the same flow as registration. The phone field is
 * prefilled from the phone extra, and a valid number triggers the is-repeat check. A 30-second
 * countdown governs resending the code, and next posts the number and code with id loginpwd. Each
 * request is JSON encrypted by AesCipher and posted through PhoneApi as SendMsg, and each reply
 * goes to a handler class built with this activity. startCountdown, requestPhoneCheck and
 * resetCountdown are package-private and not called inside this class.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

/**
 * 手机找回密碼
 */
public class RetrievePasswordPhoneActivity extends Activity implements
		View.OnClickListener {

	private EditText phoneInput;
	private EditText codeInput;
	Button getCodeButton;
	Button nextButton;

	/**
	 * Set on the get-code tap and reused by the next-step request, so later edits to the field are
	 * not sent until get-code is tapped again.
	 */
	String phoneNumber;

	/**
	 * Both are created in startCountdown and nulled in resetCountdown, because a cancelled Timer
	 * or TimerTask cannot be scheduled again.
	 */
	private Timer countdownTimer;
	private TimerTask countdownTask;

	private String ajaxIsRepeat = "Ajax_isRepeat";
	private String ajaxCheckPhone = "Ajax_CheckPhone";
	private String ajaxPhoneAttestationEdit = "Ajax_PhoneAttestationEdit";

	Dialog loadingDialog;

	/**
	 * Countdown budget in seconds; resetCountdown puts it back to 30.
	 */
	int countdownSeconds = 30;

	Handler handler = new RetrievePasswordCountdownHandler(this);

	// 初始化各对象
	private void initViews() {

		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		codeInput = (EditText) findViewById(R.id.et_code);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);
		nextButton = (Button) findViewById(R.id.btn_next);

		// The prefilled number is still checked when get-code is tapped; with no extra, the field
		// is set to null text.
		phoneInput.setText(getIntent().getStringExtra("phone"));
	}

	// 检测手机号是否已存在
	private void requestRepeatCheck(RequestParams params) {
		PhoneApi.post(ajaxIsRepeat, params,
				new CheckPhoneResponseHandler(this));
	}

	// 倒计时
	final void startCountdown() {

		// Existing instances are kept, so fresh ones appear only after resetCountdown has cleared
		// them.
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}

		if (countdownTask == null) {
			countdownTask = new RetrievePasswordCountdownTask(this);
		}

		if (countdownTimer != null && countdownTask != null) {
			// First run is immediate, then every 1000 ms, on the Timer's background thread rather
			// than the UI thread.
			countdownTimer.schedule(countdownTask, 0, 1000);
		}

	}

	// 获取验证码
	final void requestPhoneCheck(RequestParams params) {
		PhoneApi.post(ajaxCheckPhone, params,
				new RetrievePasswordCodeResponseHandler(this));
	}

	// 停止倒计时，恢复获取按钮(30s)
	final void resetCountdown() {

		// Cancels and nulls both objects, then re-enables the get-code button with a retry label
		// and restores 30 seconds.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}

		getCodeButton.setText("重新获取");
		getCodeButton.setEnabled(true);
		countdownSeconds = 30;

	}

	// 手机验证
	private void requestVerifyCode(RequestParams params) {
		PhoneApi.post(ajaxPhoneAttestationEdit, params,
				new PhoneVerifyResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		// Used only by the protocol case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ibtn_back:

			AppUtils.hideKeyboard(this, v);
			finish();
			break;
		case R.id.btn_get_code:

			phoneNumber = phoneInput.getText().toString();

			// An empty field gets a prompt; anything else is format-checked below.
			if (phoneNumber.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {

				// Eleven digits: 1, then 3, 4, 5, 7 or 8, then nine digits. For example,
				// 15912345678 matches; 16912345678 does not.
				Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
				Matcher matcher = pattern.matcher(phoneNumber);

				if (!matcher.matches()) { // 对手机号进行匹配
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The dialog appears only once the number has passed both checks.
					loadingDialog.show();
					RequestParams params = new RequestParams();
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("Module", "isRepeat");
						jsonObject.put("time", AppUtils.currentTimestamp());
						jsonObject.put("method", "phone");
						jsonObject.put("inputstr", phoneInput.getText()
								.toString());
					} catch (JSONException e) {
						// On failure the request is still sent with the keys set so far.
						e.printStackTrace();
					}

					Log.e("xxx", jsonObject.toString());

					params.put("SendMsg",
							AesCipher.encrypt(jsonObject.toString()));
					requestRepeatCheck(params);
				}
			}
			break;
		case R.id.btn_protocol:

			intent.setClass(this, ProtocolRegiestActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next:

			// Sends whatever code is typed; no local length check is made.
			loadingDialog.show();
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Module", "PhoneAttestationEdit");
				jsonObject.put("time", AppUtils.currentTimestamp());
				// Tells the endpoint this verification is for the login password, not
				// registration.
				jsonObject.put("id", "loginpwd");
				jsonObject.put("phone", phoneNumber);
				jsonObject.put("Setyzm", codeInput.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
			requestVerifyCode(params);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews depends on this layout, and the watcher below needs the codeInput that
		// initViews assigns.
		setContentView(R.layout.activity_retrieve_password_phone);
		initViews();

		// 设置监听
		codeInput.addTextChangedListener(new RetrievePhoneCodeWatcher(this)); // 验证码输入框内容监听

		BaseApplication.getInstance().addActivity(this);
	}
}
