/*
 * First step of password recovery. The user types a phone number, email or username and picks a
 * recovery type with the radio group, and the choice is posted as encrypted JSON to the
 * password-found endpoint. The reply is handled by RetrievePasswordResponseHandler. Every finish,
 * including the system back key, plays a fade-in and close transition.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密碼
 */
public class RetrievePasswordActivity extends Activity implements
		View.OnClickListener {

	private EditText keywordInput;
	private String ajaxPasswordFound = "Ajax_PasswordFound";
	RadioGroup typeRadioGroup;

	Dialog loadingDialog;

	// 初始化各对象
	private void initViews() {

		loadingDialog = AppUtils.createLoadingDialog(this, "");
		// The user cannot dismiss the dialog with back or an outside touch while a request is
		// pending.
		loadingDialog.setCancelable(false);

		keywordInput = (EditText) findViewById(R.id.et_keyword);
		typeRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	private void requestPasswordFound(RequestParams params) {
		PhoneApi.post(ajaxPasswordFound, params,
				new RetrievePasswordResponseHandler(this));
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish() directly so this pair replaces the default exit animation;
		// Activity's default back handling also calls finish, so it applies there too.
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.activity_close);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_submit:

			AppUtils.hideKeyboard(RetrievePasswordActivity.this, v);

			String keyword = keywordInput.getText().toString();

			// Only emptiness is checked; the keyword is sent as typed, without trimming.
			if (keyword.isEmpty()) {
				Toast.makeText(this, "请输入手机/邮箱/用户名", Toast.LENGTH_LONG)
						.show();
			} else {

				loadingDialog.show();
				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Module", "PasswordFound");
					jsonObject.put("time", AppUtils.currentTimestamp());
					// radioButton1 means phone. Any other checked button, or none at all (id -1),
					// sends encrypted.
					jsonObject
							.put("PasswordFoundType",
									typeRadioGroup.getCheckedRadioButtonId() == R.id.radioButton1 ? "phone"
											: "encrypted");
					jsonObject.put("keyword", keyword);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.e("xxx", jsonObject.toString());

				// Encrypted JSON text is sent as the single SendMsg parameter.
				params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
				requestPasswordFound(params);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);

		BaseApplication.getInstance().addActivity(this);

		initViews();
	}
}
