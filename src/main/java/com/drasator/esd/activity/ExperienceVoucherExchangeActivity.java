/*
 * Redeems an experience voucher behind a captcha that is drawn locally by the CaptchaGenerator
 * singleton, and tapping the image draws a new one. On exchange, the typed text is checked on the
 * device against the generator's current code. If it matches, an AES-encrypted CheckID JSON
 * payload is posted to "Ajax_CheckID" with an ExchangeResultHandler.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.CaptchaGenerator;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体验券兑换
 */
public class ExperienceVoucherExchangeActivity extends Activity implements
		View.OnClickListener {
	private EditText codeEdit;
	private ImageButton codeImageButton;
	Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_voucher_exchange);
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		// Cannot be dismissed by the user. This class shows it only after the captcha check passes
		// and never dismisses it.
		loadingDialog.setCancelable(false);
		codeEdit = (EditText) findViewById(R.id.et_code);
		codeImageButton = (ImageButton) findViewById(R.id.ibtn_code);
		codeImageButton.setImageBitmap(CaptchaGenerator.getInstance()
				.createImage());
	}

	private void requestCheck(RequestParams params) {
		PhoneApi.post(checkIdKey, params, new ExchangeResultHandler(this));
	}

	private String checkIdKey = "Ajax_CheckID";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ibtn_code:
			codeImageButton.setImageBitmap(CaptchaGenerator.getInstance()
					.createImage());
			break;
		case R.id.btn_exchange:
			String code = codeEdit.getText().toString();
			if (code.isEmpty()) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}

			// An exact, case-sensitive match against CaptchaGenerator's current code. A mismatch
			// stops here with no request sent.
			if (!code.equals(CaptchaGenerator.getInstance().getCode())) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			}

			RequestParams params = new RequestParams();
			JSONObject object = new JSONObject();
			try {
				// PUT请求参数
				object.put("Module", "CheckID");
				object.put("time", AppUtils.currentTimestamp());
				object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				// The voucher id sent to the server is the launching Intent's "code" extra, not
				// the typed text, which only gates the request locally.
				object.put("codeid",
						getIntent().getStringExtra("code"));
			} catch (JSONException e) {
				// On a JSONException the stack trace is printed and the incomplete object is still
				// sent.
				e.printStackTrace();
			}
			loadingDialog.show();
			Log.e("xxx", "CheckID request");
			params.put("SendMsg", AesCipher.encrypt(object.toString()));
			requestCheck(params);
			break;
		}
	}
}
