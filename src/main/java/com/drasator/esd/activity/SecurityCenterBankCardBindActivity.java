/*
 * Runs the screen for binding a bank card and sends the binding as one encrypted request.
 * initViews loads the user's SecurityCenter record, masks the real name and phone number, and
 * draws a captcha. The bank and the branch location come back from two picker screens through
 * onActivityResult. The get-code button sends an encrypted check-phone request. The submit button
 * validates the form, builds the AddToCashUserBank JSON and posts it. The countdown fields (timer,
 * timerTask, countdownSeconds, handler) are package-visible so the helper classes created here can
 * reach them through the activity reference they receive.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.Bank;
import com.drasator.esd.domain.SecurityCenter;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.CaptchaGenerator;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterBankCardBindActivity extends Activity implements OnClickListener {

	Dialog loadingDialog;

	private SecurityCenter securityCenter;

	private TextView titleView, describeView, bankView, branchLocationView;

	private EditText branchEdit, oldBankCardEdit, bankCardEdit,
			bankCardConfirmEdit, phoneCodeEdit, tradePasswordEdit,
			checkCodeEdit;

	private TextView phoneView;
	
	private String checkPhoneCommand = "Ajax_CheckPhone";

	private String addBankCommand = "Ajax_AddToCashUserBank";

	private ImageView checkCodeImage;

	Button getPhoneCodeButton;

	/**
	 * The handler is built with a reference to this activity, so it shares the activity's fields
	 * with BankCardCountdownTask and the response handlers.
	 */
	Handler handler = new BankCardCountdownHandler(this);

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * This is the starting value of the countdown. stopCountdown puts it back to 30, so each new
	 * countdown starts from the same value.
	 */
	int countdownSeconds = 30;

	private int retryCount = 0;

	private Bank bank = null;

	/**
	 * Holds the second part of the bank picker's "name,id" result and is sent as BankID. It stays
	 * "" until a bank is picked, but submit refuses an empty bank name first.
	 */
	private String bankId = "";

	/**
	 * Must run after setContentView, since every findViewById here depends on that layout. The
	 * loading dialog is made non-cancelable, so it stays up until code elsewhere dismisses it.
	 */
	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		securityCenter = BaseApplication.getInstance().userInfo
				.getSecurityCenter();
		titleView = (TextView) findViewById(R.id.tv_title);
		describeView = (TextView) findViewById(R.id.tv_describe);
		bankView = (TextView) findViewById(R.id.tv_bank);
		branchLocationView = (TextView) findViewById(R.id.tv_branchLocation);
		branchEdit = (EditText) findViewById(R.id.et_branch);
		oldBankCardEdit = (EditText) findViewById(R.id.et_old_bankCardID);
		bankCardEdit = (EditText) findViewById(R.id.et_bankCardID);
		bankCardConfirmEdit = (EditText) findViewById(R.id.et_bankCardID2);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		phoneCodeEdit = (EditText) findViewById(R.id.et_phone_code);
		getPhoneCodeButton = (Button) findViewById(R.id.btn_get_phone_code);
		tradePasswordEdit = (EditText) findViewById(R.id.et_trade_password);
		checkCodeEdit = (EditText) findViewById(R.id.et_check_code);
		checkCodeImage = (ImageView) findViewById(R.id.iv_check_code);

		// Shows the first character of the real name, then AppUtils.stars for the remaining
		// length-1 characters. This assumes the real name is non-empty, because charAt(0) throws
		// on an empty string.
		describeView.setText("请绑定身份认证"
				+ securityCenter.getRealname().charAt(0)
				+ AppUtils.stars(securityCenter.getRealname().length() - 1)
				+ "本人的银行卡");

		// Keeps the first 4 and the last 3 characters and puts "****" between them, so an
		// 11-character phone still shows as 11 characters. A phone shorter than 4 characters makes
		// substring throw.
		phoneView.setText(securityCenter.getPhone().substring(0, 4) + "****"
					+ securityCenter.getPhone().substring(securityCenter.getPhone().length()-3));

		checkCodeImage.setImageBitmap(CaptchaGenerator.getInstance()
				.createImage());
	}
	
	private void sendCheckPhoneRequest(RequestParams params){
		PhoneApi.post(checkPhoneCommand, params, new BankCardBindResponseHandler(this));
	}

	/**
	 * Parses the branch_location string resource as JSON on every call and scans data[] for an
	 * entry whose name equals the province, returning its code. It returns "" when nothing matches
	 * or when the resource is missing or malformed.
	 */
	private String getProvinceCode(String province) {
		try {
			JSONObject jsonObject = new JSONObject(getResources().getString(
					R.string.branch_location));
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				if (province.equals(jsonArray.getJSONObject(i).getString("name"))) {
					return jsonArray.getJSONObject(i).getString("code");
				}
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Searches every province's items[] in order for a cityname equal to city and returns that
	 * entry's areacode. The first match across all provinces wins, and "" is returned when nothing
	 * matches or parsing fails.
	 */
	private String getCityCode(String city) {
		try {
			JSONObject jsonObject = new JSONObject(getResources().getString(
					R.string.branch_location));
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray items = jsonArray.getJSONObject(i).getJSONArray(
						"items");
				for (int j = 0; j < items.length(); j++) {
					if (city.equals(items.getJSONObject(j).getString("cityname"))) {
						return items.getJSONObject(j).getString("areacode");
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Creates the Timer and task only when they are absent, then schedules the task to run
	 * immediately and then every 1000 ms.
	 */
	final void startCountdown() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new BankCardCountdownTask(this);
		}

		if (timer != null && timerTask != null) {
			timer.schedule(timerTask, 0, 1000);
		}
	}
	
	private void sendAddBankRequest(RequestParams params) {
		PhoneApi.post(addBankCommand, params, new BankCardBindResponseHandler2(this));
	}
	
	/**
	 * Both fields are nulled because a cancelled Timer or TimerTask cannot be scheduled again, so
	 * the next startCountdown must build fresh ones. This also re-enables the code button with the
	 * retry label and resets the counter to 30.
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
		getPhoneCodeButton.setText("重新获取");
		getPhoneCodeButton.setEnabled(true);
	    countdownSeconds = 30;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the branch-location picker. Its "data" extra becomes the text that
		// submit later splits on "-".
		if (resultCode == RESULT_OK && requestCode == 1) {
			String branchLocation = data.getStringExtra("data");
			branchLocationView.setText(branchLocation);
		}
		// Request code 2 is the bank picker, which returns "name,id". For example, "X,7" shows X
		// and stores 7 in bankId. A value without a comma makes [1] throw.
		if (resultCode == RESULT_OK && requestCode == 2) {
			String bankString = data.getStringExtra("data");
			bankView.setText(bankString.split(",")[0]);
			bankId = bankString.split(",")[1];
			Log.e("xxx", bankId);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.ibtn_back:
			AppUtils.hideKeyboard(this, view);
			finish();
			break;
		case R.id.ibtn_help_illustrate:
			intent.setClass(this, SecurityCenterBankCardHelpIllustrateActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_bank:
			intent.setClass(this, WithdrawalBankSelectActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_branchLocation:
			intent.setClass(this, SecurityCenterBankCardManageBranchLocationActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_get_phone_code:
			// The button is disabled before the request is sent, so repeated taps cannot send
			// duplicate requests. Only stopCountdown turns it back on.
			getPhoneCodeButton.setEnabled(false);
			RequestParams params1 = new RequestParams();
			JSONObject jsonObject1 = new JSONObject();
			try {
				jsonObject1.put("Module", "CheckPhone");
				jsonObject1.put("time", AppUtils.currentTimestamp());
				jsonObject1.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				jsonObject1.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				jsonObject1.put("id", "editcashbank");
				jsonObject1.put("phone", securityCenter.getPhone());
				jsonObject1.put("phoneflag", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The whole JSON payload travels AES-encrypted in the single SendMsg parameter. The
			// add-bank request and the list request use the same scheme.
			params1.add("SendMsg", AesCipher.encrypt(jsonObject1.toString()));
			sendCheckPhoneRequest(params1);
			
			break;
		case R.id.iv_check_code:
			checkCodeImage.setImageBitmap(CaptchaGenerator.getInstance()
					.createImage());
			break;
		// Checks run in a fixed order, and the first failing one shows a toast and returns before
		// anything is sent: bank, branch location, branch name, and then the card fields.
		case R.id.btn_submit:
			String bankName = bankView.getText().toString();
			String branchLocation = branchLocationView.getText().toString();
			String branchName = branchEdit.getText().toString();
			String oldBankCard = oldBankCardEdit.getText().toString();
			String bankCard = bankCardEdit.getText().toString();
			String bankCard2 = bankCardConfirmEdit.getText().toString();
			String phoneCode = phoneCodeEdit.getText().toString();
			String tradePassword = tradePasswordEdit.getText().toString();
			String checkCode = checkCodeEdit.getText().toString();

			if (bankName.isEmpty()) {
				Toast.makeText(this, "请选择提现银行", Toast.LENGTH_SHORT).show();
				return;
			}

			if (branchLocation.isEmpty()) {
				Toast.makeText(this, "请选择开户行所在地", Toast.LENGTH_SHORT).show();
				return;
			}

			if (branchName.isEmpty()) {
				Toast.makeText(this, "请填写开户行名称", Toast.LENGTH_SHORT).show();
				return;
			}

			// When the old-card row is visible, only the old card number is required. The
			// new-card, phone-code, trade-password and captcha checks are all skipped in that
			// case.
			if (findViewById(R.id.ll_old_bankCardID).getVisibility() == View.VISIBLE) {
				if (oldBankCard.isEmpty()) {
					Toast.makeText(this, "填写原来的银行账户", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (bankCard.isEmpty()) {
					Toast.makeText(this, "请填写银行账户", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!bankCard.equals(bankCard2)) {
					Toast.makeText(this, "银行账户两次输入不一致", Toast.LENGTH_SHORT).show();
					return;
				}

				if (phoneCode.isEmpty()) {
					Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
					return;
				}

				if (tradePassword.isEmpty()) {
					Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
					return;
				}

				if (checkCode.isEmpty()) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				} else if (!checkCode.equals(CaptchaGenerator.getInstance()
						.getCode())) {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			RequestParams params = new RequestParams();

			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("Module", "AddToCashUserBank");
				jsonObject.put("time", AppUtils.currentTimestamp());
				jsonObject.put("User_ID", BaseApplication.getInstance().userInfo
						.getUserId());
				jsonObject.put("Guid", BaseApplication.getInstance().userInfo
						.getGuid());
				jsonObject.put("BankID", bankId);
				// The location is expected as "province-city". For example, "A-B" sends A and B
				// along with the codes looked up for each. A value without "-" makes [1] throw
				// inside this try, and that exception is not a JSONException.
				jsonObject.put("BranchProvince", branchLocation.split("-")[0]);
				jsonObject.put("BranchProvinceCode",
						getProvinceCode(branchLocation.split("-")[0]));
				jsonObject.put("BranchCity", branchLocation.split("-")[1]);
				jsonObject.put("BranchCityCode",
						getCityCode(branchLocation.split("-")[1]));
				jsonObject.put("bankcardid", bankCard);

				// With no Bank held, the request is an "add". Otherwise it is a "modify" that also
				// carries the existing card's id, flag, state and the old card number.
				if (bank == null) {
					jsonObject.put("notice", "add");
				} else {
					jsonObject.put("notice", "modify");
					jsonObject.put("id", bank.getId());
					jsonObject.put("ybankcardid", oldBankCard);
					jsonObject.put("flag", bank.getFlag());
					jsonObject.put("status", bank.getState());
				}
				jsonObject.put("branch", branchName);
				jsonObject.put("ReSetyzm", phoneCode);
				// The trade password is sent only as its MD5 hex digest, never as plain text.
				jsonObject.put("password", Md5Util.md5Hex(tradePassword));
				jsonObject.put("OperationName", "editcashbank");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The non-cancelable dialog is shown before posting and blocks further input while the
			// request is in flight.
			loadingDialog.show();
			params.add("SendMsg", AesCipher.encrypt(jsonObject.toString()));
			sendAddBankRequest(params);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_bankcard_bind);

		initViews();

		// Shows a notice on every open that the app supports only one bound card, which will be
		// used for all later top-ups and withdrawals. The OK button has no listener and only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("提示");
		builder.setMessage("手机app平台只支持绑定1张银行卡，用户今后在进行充值与提现时，只能使用该银行卡。");
		builder.setPositiveButton("确定", null);
		builder.show();
	}
}
