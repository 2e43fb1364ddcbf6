/*
 * Collects an account name, password, confirmation and optional referrer for registration, checks
 * them locally when the next button is tapped, and then posts an AES-encrypted JSON request asking
 * whether the name is already taken. Each network step builds its JSON, encrypts it into the
 * single "SendMsg" parameter and posts it with a response handler constructed with this activity.
 * The later steps, checkInviteName and registerUser, are not private, so code elsewhere in the
 * package can call them. Those steps read the userName, password and inviteName fields captured at
 * the last click, plus the phone extra read at start-up.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写账户信息
 */
public class FillRegisterInfoActivity extends Activity implements OnClickListener {

	private String userInfoAction = "Ajax_checkUserInfo"; // 验证注册用的好友验证
	private String repeatCheckAction = "Ajax_isRepeat"; // 验证用户名是否重复
	private String registerAction = "Ajax_UserRegister"; //注册

	/**
	 * userName and password stay null until the first click; inviteName starts as an empty string.
	 */
	String userName, password, inviteName = "";
	private String phone;

	UserInfo userInfo = new UserInfo();

	private EditText accountInput, passwordInput, confirmPasswordInput, referrerInput;

	Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_register_info);
		initViews();
		BaseApplication.getInstance().addActivity(this);
	}

	private void initViews() {
		progressDialog = AppUtils.createLoadingDialog(this, "");
		// Not cancelable, so the back key cannot dismiss the loading dialog while a request is in
		// flight.
		progressDialog.setCancelable(false);
		// May be null if the extra is absent; org.json's put with a null value removes the "Phone"
		// key instead of sending it.
		phone = getIntent().getStringExtra("phone");
		accountInput = (EditText) findViewById(R.id.et_account);
		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_password2);
		referrerInput = (EditText) findViewById(R.id.et_referrer);
	}

	// 重复验证
	private void sendRepeatRequest(RequestParams params) {
		PhoneApi.post(repeatCheckAction, params, new RegisterPhoneHandler(
				this));
	}

	private void requestRepeatCheck() {
		RequestParams params = new RequestParams();
		JSONObject item = new JSONObject();
		try {
			item.put("Module", "isRepeat");
			// The "Menthod" key is a separate entry from the lowercase "method" key put two lines
			// below; both are sent.
			item.put("Menthod", "CheckUserRegister");
			item.put("time", AppUtils.currentTimestamp());
			item.put("method", "name");
			item.put("inputstr", userName);
		} catch (JSONException e) {
			// A failed put is only logged, and the request is still encrypted and sent with
			// whatever keys were added.
			e.printStackTrace();
		}
		Log.e("xxx", item.toString());
		params.put("SendMsg", AesCipher.encrypt(item.toString()));
		sendRepeatRequest(params);
	}

	// 用户信息验证（推荐人）
	private void sendUserInfoRequest(RequestParams params) {
		PhoneApi.post(userInfoAction, params, new ReferrerCheckHandler(this));
	}

	final void checkInviteName() {
		RequestParams params = new RequestParams();
		JSONObject item = new JSONObject();
		try {
			item.put("Module", "checkUserInfo");
			item.put("Menthod", "CheckInvitename");
			item.put("time", AppUtils.currentTimestamp());
			item.put("invitename", inviteName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("xxx", item.toString());
		params.put("SendMsg", AesCipher.encrypt(item.toString()));
		sendUserInfoRequest(params);
	}

	// 注册用户
	private void sendRegisterRequest(RequestParams params) {
		PhoneApi.post(registerAction, params, new RegisterInfoResponseHandler(
				this));
	}

	final void registerUser() {
		RequestParams params = new RequestParams();
		JSONObject item = new JSONObject();
		try {
			item.put("Module", "UserRegister");
			item.put("time", AppUtils.currentTimestamp());
			item.put("Invitename", inviteName);
			item.put("Invitetype", "PhoneApp");
			item.put("User_Name", userName);
			// Only the MD5 hex digest of the password goes into the payload, and that payload is
			// then AES-encrypted as a whole.
			item.put("Password", Md5Util.md5Hex(password));
			item.put("Phone", phone);
			item.put("SpecialPerson_Type", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(item.toString()));
		sendRegisterRequest(params);
	}

	@Override
	public void onClick(View view) {
		// These fields are refreshed on every click, including back, so later requests use the
		// text present at the most recent click.
		userName = accountInput.getText().toString();
		password = passwordInput.getText().toString();
		inviteName = referrerInput.getText().toString();
		switch (view.getId()) {
			case R.id.ibtn_back:
				AppUtils.hideKeyboard(this, view);
				finish();
				break;
			case R.id.btn_next:
				if (userName.isEmpty()) {
					Toast.makeText(this, "请输入账户名称", Toast.LENGTH_SHORT).show();
					break;
				} else if (userName.length() < 2){
					Toast.makeText(this, "用户名至少需要2个字符", Toast.LENGTH_SHORT).show();
					break;
				} else if (!Pattern.compile("^[\u4e00-\u9fa5A-Za-z]").matcher(userName.substring(0, 1)).matches()) {
					Toast.makeText(this, "用户名必须以中文或字母开头", Toast.LENGTH_LONG).show();
					break;
				} else if (!Pattern.compile("^[\u4e00-\u9fa5A-Za-z][\u4e00-\u9fa5A-Za-z0-9\\._-]+$").matcher(userName).matches()) {
					Toast.makeText(this, "用户名只能包含中文、英文，下划线和数字", Toast.LENGTH_LONG).show();
					break;
				} else if (password.isEmpty()) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					break;
				} else if (password.length() < 8) {
					Toast.makeText(this, "请输入大于8位的密码", Toast.LENGTH_SHORT).show();
					break;
				} else if (confirmPasswordInput.getText().toString().isEmpty()) {
					Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
					break;
				} else if (!password.equals(confirmPasswordInput.getText().toString())) {
					Toast.makeText(this, "两次密码不一至", Toast.LENGTH_SHORT).show();
					break;
				}
				// This point is reached only when no check above hit its break; the dialog is
				// shown before the name check is sent.
				AppUtils.hideKeyboard(this, view);
				progressDialog.show();
				requestRepeatCheck();
				break;
			default:
				break;
		}
	}
}
