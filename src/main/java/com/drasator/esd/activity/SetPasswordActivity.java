/*
 * Sets a new login password for the user id and guid passed in the launching intent, not for the
 * ones in application user info. The OK button is enabled only while both fields have text. On OK,
 * the entries are checked for emptiness, length and equality. The password is MD5-hashed into both
 * the password and confirmation fields of a JSON request, which is AES-encrypted into "SendMsg"
 * and posted to "Ajax_SetPassword" with SetPasswordSubmitHandler.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends Activity implements View.OnClickListener {

	Dialog loadingDialog;
	EditText passwordInput;
	EditText confirmInput;
	Button okButton;
	/**
	 * The action name is passed to PhoneApi.post in sendRequest.
	 */
	private String setPasswordAction = "Ajax_SetPassword";

	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmInput = (EditText) findViewById(R.id.et_password2);
		okButton = (Button) findViewById(R.id.btn_ok);
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(setPasswordAction, params, new SetPasswordSubmitHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			this.finish();
			break;
		case R.id.btn_ok:
			String password = passwordInput.getText().toString();
			// The checks stop at the first failure. The length check is "< 8", so an 8-character
			// password passes even though the message asks for more than 8.
			if (password.isEmpty()) {
				Toast.makeText(SetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (passwordInput.getText().length() < 8) {
				Toast.makeText(SetPasswordActivity.this, "请输入大于8位的密码", Toast.LENGTH_SHORT).show();
			} else if (confirmInput.getText().toString().isEmpty()) {
				Toast.makeText(SetPasswordActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(confirmInput.getText().toString())) {
				Toast.makeText(SetPasswordActivity.this, "两次密码不一至", Toast.LENGTH_SHORT).show();
			} else {
				AppUtils.hideKeyboard(this, v);
				loadingDialog.show();
				RequestParams params = new RequestParams();
				JSONObject object = new JSONObject();
				try {
					object.put("Module", "SetPassword");
					object.put("time", AppUtils.currentTimestamp());
					// Taken from intent extras, so the launching code must supply "userId" and
					// "guid".
					object.put("User_ID", getIntent().getStringExtra("userId"));
					object.put("Guid", getIntent().getStringExtra("guid"));
					// Both fields hash the same string; by this point password equals the
					// confirmation text.
					object.put("Password", Md5Util.md5Hex(password));
					object.put("ConfirmPassword", Md5Util.md5Hex(password));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("SendMsg", AesCipher.encrypt(object.toString()));
				sendRequest(params);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		initViews();
		// passwordWatcher is a field initializer, so it exists before onCreate runs; it touches
		// the views only when text changes, after initViews has assigned them.
		passwordInput.addTextChangedListener(passwordWatcher);
		confirmInput.addTextChangedListener(passwordWatcher);
		BaseApplication.getInstance().addActivity(this);
	}

	TextWatcher passwordWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Runs after an edit to either field: one empty field disables OK, and both non-empty
		// enables it. Until the first edit, the button keeps whatever state the layout gives it.
		public void afterTextChanged(Editable s) {
			if (!passwordInput.getText().toString().isEmpty() && !confirmInput.getText().toString().isEmpty()) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
		}
	};
}
