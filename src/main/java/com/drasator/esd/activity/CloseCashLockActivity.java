/*
 * Turns off the withdrawal lock in two server round trips, both of which need a logged-in user in
 * BaseApplication. The first click on the get-code button asks the "Ajax_CheckPhone" module to
 * send an SMS code to the account's phone. The next-button click then posts that code with the MD5
 * hex of the trade password to "Ajax_PhoneAttestationEdit". Each payload is a JSON object
 * encrypted with AesCipher and sent as the single "SendMsg" parameter. A Timer-driven countdown,
 * with CountdownTask and CountdownHandler sharing the countdown field, is started and stopped
 * through startCountdown and stopCountdown.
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
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关闭提现锁
 */
public class CloseCashLockActivity extends Activity implements View.OnClickListener {
	private TextView phoneText;
	private EditText codeEdit, passwordEdit;
	Button getCodeButton;
	/**
	 * Made non-cancelable in initViews and shown before each request. This class only shows it and
	 * never dismisses it.
	 */
	Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_close_cash);
		initViews();
		// The activity is registered in BaseApplication's activity list.
		BaseApplication.getInstance().addActivity(this);
	}

	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		codeEdit = (EditText) findViewById(R.id.et_code);
		passwordEdit = (EditText) findViewById(R.id.et_trade_password);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);
		// Keeps the first three characters and everything from index 8, so an 11-character
		// "abcdefghijk" shows as "abc*****ijk". A phone shorter than 8 characters throws here.
		phoneText.setText(BaseApplication.getInstance().userInfo.getSecurityCenter()
				.getPhone()
				.subSequence(0, 3)
				+ "*****"
				+ BaseApplication.getInstance().userInfo.getSecurityCenter()
						.getPhone()
						.substring(8));
	}

	/**
	 * 获取验证码
	 * 
	 * @param params
	 */
	private void requestSendCode(RequestParams params) {
		PhoneApi.post(checkPhoneKey, params, new VerifyCodeResponseHandler(
				this));
	}

	private String checkPhoneKey = "Ajax_CheckPhone";

	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * A 30-second resend wait. It is reset to 30 by stopCountdown and is not decremented inside
	 * this class.
	 */
	int countdown = 30;
	Handler countdownHandler = new CountdownHandler(this);

	/**
	 * 开始计时
	 */
	final void startCountdown() {
		// Both objects are created lazily because stopCountdown cancels and nulls them. A
		// cancelled java.util.Timer or TimerTask cannot be scheduled again, so each run needs
		// fresh ones.
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		if (countdownTask == null) {
			countdownTask = new CountdownTask(this);
		}
		if (countdownTimer == null || countdownTask == null) {
			return;
		}
		// The task runs with no initial delay and then every 1000 ms.
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	/**
	 * 发送请求
	 * 
	 * @param params
	 */
	private void requestVerify(RequestParams params) {
		PhoneApi.post(attestationKey, params, new WithdrawLockCloseHandler(
				this));
	}

	private String attestationKey = "Ajax_PhoneAttestationEdit";

	/**
	 * 结束计时
	 */
	final void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		// Re-enables the get-code button with the "重新获取" label, so the user can request another
		// code.
		getCodeButton.setText("重新获取");
		getCodeButton.setEnabled(true);
		countdown = 30;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ibtn_back:
			AppUtils.hideKeyboard(this, v);
			finish();
			break;
		case R.id.btn_get_code:
			loadingDialog.show();
			RequestParams phoneParams = new RequestParams();
			JSONObject getCodeObject = new JSONObject();
			try {
				// PUT请求参数
				getCodeObject.put("Module", "CheckPhone");
				getCodeObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				getCodeObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				getCodeObject.put("time", AppUtils.currentTimestamp());
				getCodeObject.put("id", "cashlock");
				getCodeObject.put("phone", BaseApplication.getInstance().userInfo.getSecurityCenter().getPhone());
				getCodeObject.put("phoneflag", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.e("xxx", getCodeObject.toString());
			phoneParams.put("SendMsg", AesCipher.encrypt(getCodeObject.toString()));
			requestSendCode(phoneParams);
			break;
		case R.id.btn_next:
			String code = codeEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// Both inputs are required and the code is checked first. The break leaves the switch
			// without showing the dialog or sending anything.
			if (code.isEmpty()) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				break;
			}
			if (password.isEmpty()) {
				Toast.makeText(this, "请输入交易密码", Toast.LENGTH_LONG).show();
				break;
			}
			loadingDialog.show();
			RequestParams requestParams = new RequestParams();
			JSONObject obj = new JSONObject();
			try {
				// PUT请求参数
				obj.put("Module", "PhoneAttestationEdit");
				obj.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				obj.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				obj.put("time", AppUtils.currentTimestamp());
				obj.put("id", "cashlock");
				obj.put("Setyzm", codeEdit.getText().toString());
				// Only the MD5 hex of the trade password goes into the payload, and the whole
				// object is then AES-encrypted.
				obj.put("password", Md5Util.md5Hex(password));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			requestParams.put("SendMsg", AesCipher.encrypt(obj.toString()));
			requestVerify(requestParams);
			break;
		case R.id.btn_protocol:
			intent = new Intent();
			intent.setClass(this, ProtocolRegiestActivity.class);
			startActivity(intent);
			break;
		}
	}
}
