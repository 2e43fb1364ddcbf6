/*
 * Drives the login screen: onCreate inflates the layout, registers the activity with
 * BaseApplication, looks up the views and attaches a shared text watcher and a password-visibility
 * toggle. Pressing login builds a JSON payload, passes its text through AesCipher.encrypt as the
 * single SendMsg parameter, and posts it under the login action with a LoginResponseHandler bound
 * to this activity. The other buttons open registration or password recovery.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */

public class LoginActivity extends Activity implements View.OnClickListener {
	EditText usernameInput;
	EditText passwordInput;
	private CheckBox showPasswordCheckBox;
	String username, password;
	Dialog loadingDialog;

	private String loginAction = "Ajax_UserLogin";

	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		// Non-cancelable, so back cannot dismiss it while a login request is running.
		loadingDialog.setCancelable(false);
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.cbox_show_hide);

		// When the launching intent carries a username, it is prefilled and focus moves to the
		// password field.
		if(getIntent().getStringExtra("username") != null) {
			usernameInput.setText(getIntent().getStringExtra("username"));
			passwordInput.requestFocus();
		}
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(loginAction, params,
				new LoginResponseHandler(this));
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including the back-button case, replacing the default exit
		// animation.
		overridePendingTransition(android.R.anim.fade_in, R.anim.activity_close);
	}

	@Override
	public void onClick(View v) {
		// Created up front but used only by the register and forgot-password branches.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_login:
			AppUtils.hideKeyboard(this, v);
			loadingDialog.show();
			username = usernameInput.getText().toString();
			password = passwordInput.getText().toString();
			
			RequestParams params = new RequestParams();
			JSONObject object = new JSONObject();
			// KeyWord carries the raw username, while Password carries the result of
			// Md5Util.md5Hex instead of the typed text. If put throws, the exception is only
			// printed, and the partly filled object is still encrypted and sent.
			try {
				object.put("KeyWord", username);
				object.put("Password", Md5Util.md5Hex(password));
				object.put("time", AppUtils.currentTimestamp());
				object.put("Module", "Login");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("SendMsg", AesCipher.encrypt(object.toString()));
			sendRequest(params);

			break;
		case R.id.btn_register:
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_forgot_password:
			intent.setClass(this, RetrievePasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Created with the activity and shared by both input fields, so one instance sees edits to
	 * either.
	 */
	TextWatcher watcher = new LoginTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and the listeners are attached
		// only after initViews has filled the fields.
		setContentView(R.layout.activity_login);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		usernameInput.addTextChangedListener(watcher);
		passwordInput.addTextChangedListener(watcher);

		showPasswordCheckBox.setOnCheckedChangeListener(new LoginPasswordToggleListener(this));
	}
}
