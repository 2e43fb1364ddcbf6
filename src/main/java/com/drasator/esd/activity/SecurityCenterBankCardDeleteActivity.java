/*
 * Runs the screen for deleting one bound bank card, which is passed in by the card list screen.
 * The user asks for an SMS code sent to the account phone, shown masked here. Deletion posts that
 * code together with the MD5 of the trade password and the card's id and flag. As on the bind
 * screen, a Timer, a task and a handler share countdownSeconds and the code button through
 * package-visible fields.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.Bank;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterBankCardDeleteActivity extends Activity implements
		OnClickListener {

	Dialog loadingDialog;

	private TextView phoneView;

	private EditText deleteCodeEdit, tradePasswordEdit;

	Button getCodeButton;

	private Timer timer;

	private TimerTask timerTask;

	private String checkPhoneCommand = "Ajax_CheckPhone";

	private String deleteBankCommand = "Ajax_DeleteToCashUserBank";

	int countdownSeconds = 30;

	Handler handler = new BankCardDeleteCountdownHandler(this);

	private String phone;

	private Bank bank;

	private void initViews() {
		// The "bank" extra is the Serializable Bank that the list screen's onItemClick puts in. If
		// it is absent, bank stays null and the delete payload cannot be built.
		bank = (Bank) getIntent().getSerializableExtra("bank");
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		deleteCodeEdit = (EditText) findViewById(R.id.et_code);
		tradePasswordEdit = (EditText) findViewById(R.id.et_trade_password);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);

		phone = BaseApplication.getInstance().userInfo.getSecurityCenter()
				.getPhone();
		// Same masking as the bind screen: the first 4 characters, "****", then the last 3
		// characters of the account phone.
		phoneView.setText(phone.substring(0, 4) + "****"
					+ phone.substring(phone.length()-3));
	}

	private void sendCheckPhoneRequest(RequestParams params){
		PhoneApi.post(checkPhoneCommand, params, new BankCardDeleteCodeHandler(this));
	}
	
	/**
	 * Schedules the countdown task with no delay and a 1000 ms period. Both objects are created
	 * only when missing.
	 */
	final void startCountdown() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new BankCardDeleteCountdownTask(this);
		}

		if (timer != null && timerTask != null) {
			timer.schedule(timerTask, 0, 1000);
		}
	}

	private void sendDeleteRequest(RequestParams params) {
		PhoneApi.post(deleteBankCommand, params, new BankCardDeleteConfirmHandler(this));

	}

	/**
	 * Nulling both objects lets the next startCountdown build new ones, since cancelled Timer and
	 * TimerTask objects cannot be reused.
	 */
	final void stopCountdown() {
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_get_code: {
			if (phone.isEmpty()) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more
				// digits. A 12-digit number or one starting with 16 is rejected before any request
				// is made.
				Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
				Matcher matcher = pattern.matcher(phone);
				if (!matcher.matches()) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Unlike the bind screen, this screen shows the loading dialog instead of disabling
			// the button while the code request runs.
			loadingDialog.show();

			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Module", "CheckPhone");
				jsonObject.put("time", AppUtils.currentTimestamp());
				jsonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				jsonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				jsonObject.put("id", "deletecashbank");
				jsonObject.put("phone", phone);
				jsonObject.put("phoneflag", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.add("SendMsg", AesCipher.encrypt(jsonObject.toString()));
			sendCheckPhoneRequest(params);
			break;
		}
		case R.id.btn_delete: {
			String deleteCode = deleteCodeEdit.getText().toString();
			String tradePassword = tradePasswordEdit.getText().toString();
			if (deleteCode.isEmpty()) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (tradePassword.isEmpty()) {
				Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
				return;
			}

			loadingDialog.show();
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Module", "DeleteToCashUserBank");
				jsonObject.put("time", AppUtils.currentTimestamp());
				jsonObject.put("User_ID", BaseApplication.getInstance().userInfo
						.getUserId());
				jsonObject.put("Guid", BaseApplication.getInstance().userInfo
						.getGuid());
				jsonObject.put("id", bank.getId());
				// The hashed trade password goes under the "passwords" key here, whereas the bind
				// request uses "password". Each key must stay as it is for its own request.
				jsonObject.put("passwords", Md5Util.md5Hex(tradePassword));
				jsonObject.put("ReSetyzm", deleteCode);
				jsonObject.put("OperationName", "deletecashbank");
				jsonObject.put("flag", bank.getFlag());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.add("SendMsg", AesCipher.encrypt(jsonObject.toString()));

			sendDeleteRequest(params);

			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_bankcard_delete);
		initViews();
	}

}
