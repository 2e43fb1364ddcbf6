/*
 * Lets the user change their login password. onClick checks the three fields in a fixed order and
 * stops at the first failure with a toast. It then hides the keyboard, shows a non-cancelable
 * loading dialog and posts AES-encrypted JSON with MD5 hashes of the passwords to the
 * edit-password action. AlterLoginPasswordResponseHandler receives the reply, and onCreate must
 * call bindViews before any click reads the fields.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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

/**
 * 安全中心-修改登陆密码界面
 * 
 */
public class SecurityCenterAlterLoginPasswordActivity extends Activity implements View.OnClickListener {
	private EditText et_old_password, et_password, et_password2;
	Dialog loadingDialog;
	private String actionName = "Ajax_EditPassword";

	/**
	 * 绑定UI控件
	 */
	private void bindViews() {
		// Non-cancelable, so the back key cannot close it while the request is pending.
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);

		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);

	}

	/**
	 * 发送请求数据
	 */
	private void sendRequest(RequestParams params) {
		PhoneApi.post(actionName, params,
				new AlterLoginPasswordResponseHandler(this));
	}

	/**
	 * 点击按钮后的触发事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;

		case R.id.btn_ok://确认键
			String old_password = et_old_password.getText().toString();
			String password = et_password.getText().toString();
			String password2 = et_password2.getText().toString();

			// The checks run as: old empty, new empty, new shorter than 8, confirm empty, then
			// mismatch. Exactly 8 characters, such as "12345678", passes the length check.
			if (old_password.isEmpty()) {
				Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (password.isEmpty()) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (password.length() < 8) {
				Toast.makeText(this, "请输入大于8位的密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (password2.isEmpty()) {
				Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!password.equals(password2)) {
				Toast.makeText(this, "两次密码不一至", Toast.LENGTH_SHORT).show();
				break;
			}

			// The keyboard is hidden before the dialog appears, so it does not stay over the page.
			AppUtils.hideKeyboard(this, v);
			loadingDialog.show();
			RequestParams params = new RequestParams();

			// 修改密码请求
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("Module", "EditPassword");
				jsonParam.put("time", AppUtils.currentTimestamp());
				jsonParam.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				jsonParam.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				// Passwords are sent as MD5 hex, never as typed. ConfirmPassword reuses the new
				// password's hash because equality with password2 was already checked.
				jsonParam.put("OldPassword", Md5Util.md5Hex(old_password));
				jsonParam.put("Password", Md5Util.md5Hex(password));
				jsonParam.put("ConfirmPassword", Md5Util.md5Hex(password));

			} catch (JSONException e) {
				// A JSON failure is only printed, and the request is still sent.
				e.printStackTrace();
			}

			params.put("SendMsg", AesCipher.encrypt(jsonParam
					.toString()));

			sendRequest(params);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_alter_loginpassword);
        
		bindViews();
	}
}
