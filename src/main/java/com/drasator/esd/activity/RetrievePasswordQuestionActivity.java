/*
 * Security-question step of password recovery. The data extra holds a JSON string whose
 * Data.htData object supplies the three questions shown and, on submit, the user id and phone
 * number. Each answer must be non-empty and at least two characters long before the answers are
 * posted, encrypted, to the RePasswordSecure endpoint, with the reply passed to
 * QuestionVerifyResponseHandler. The extra is parsed twice, once in initViews and again on every
 * submit.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
 * 回答密保问题
 */
public class RetrievePasswordQuestionActivity extends Activity implements
		View.OnClickListener {

	private TextView question1View;
	private TextView question2View;
	private TextView question3View;

	private EditText answer1Input;
	private EditText answer2Input;
	private EditText answer3Input;

	private String ajaxRePasswordSecure = "Ajax_RePasswordSecure";

	/**
	 * Filled from User.Phone on each submit, just before the request is built.
	 */
	String phoneNumber = "";

	Dialog loadingDialog;

	// 初始化各对象
	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		// The dialog cannot be closed by the user while the answers are being checked.
		loadingDialog.setCancelable(false);

		question1View = (TextView) findViewById(R.id.tv_question1);
		question2View = (TextView) findViewById(R.id.tv_question2);
		question3View = (TextView) findViewById(R.id.tv_question3);

		answer1Input = (EditText) findViewById(R.id.et_answer1);
		answer2Input = (EditText) findViewById(R.id.et_answer2);
		answer3Input = (EditText) findViewById(R.id.et_answer3);

		// 显示三个问题
		try {
			// The extra is parsed here only to fill the three question labels.
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra(
					"data"));
			// Keys such as User.SecureQuestion1 are single keys that contain a dot, not nested
			// paths.
			question1View
					.setText(jsonObject.getJSONObject("Data")
							.getJSONObject("htData")
							.getString("User.SecureQuestion1"));
			question2View
					.setText(jsonObject.getJSONObject("Data")
							.getJSONObject("htData")
							.getString("User.SecureQuestion2"));
			question3View
					.setText(jsonObject.getJSONObject("Data")
							.getJSONObject("htData")
							.getString("User.SecureQuestion3"));
		} catch (JSONException e) {
			// getString throws on a missing key, so the first missing question leaves it and any
			// later labels unset.
			e.printStackTrace();
		}

	}

	// 回答密保问题
	private void requestAnswers(RequestParams params) {
		PhoneApi.post(ajaxRePasswordSecure, params,
				new QuestionVerifyResponseHandler(this));
	}

	@Override
	public void finish() {
		super.finish();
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

			String answer1 = answer1Input.getText().toString();
			String answer2 = answer2Input.getText().toString();
			String answer3 = answer3Input.getText().toString();

			// Empty answers are reported first, before the length rule.
			if (answer1.isEmpty() || answer2.isEmpty() || answer3.isEmpty()) {
				Toast.makeText(this, "请输入密保答案", Toast.LENGTH_SHORT).show();
			} else {

				// Each answer needs at least two characters: for example, "ab" passes, while "a"
				// is rejected even if the other two are long.
				if (answer1.length() < 2 || answer2.length() < 2
						|| answer3.length() < 2) {
					Toast.makeText(this, "请输入不少于2个字的答案", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The keyboard is hidden only once validation has passed.
					AppUtils.hideKeyboard(this, v);

					loadingDialog.show();

					RequestParams params = new RequestParams();
					JSONObject jsonObject = new JSONObject();
					try {
						// Parsed again from the intent rather than kept from initViews. A missing
						// key throws before any put, so the request then goes out with an empty
						// object.
						JSONObject jsonObject2 = new JSONObject(getIntent()
								.getStringExtra("data"));
						phoneNumber = jsonObject2.getJSONObject("Data")
								.getJSONObject("htData")
								.getString("User.Phone");
						jsonObject.put("Module", "RePasswordSecure");
						jsonObject.put("time", AppUtils.currentTimestamp());
						// User id and answers travel together in one encrypted SendMsg value.
						jsonObject.put("User_ID", jsonObject2.getJSONObject(
								"Data").getJSONObject("htData")
								.getString("User.User_ID"));
						jsonObject.put("Answer1", answer1);
						jsonObject.put("Answer2", answer2);
						jsonObject.put("Answer3", answer3);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					params.put("SendMsg",
							AesCipher.encrypt(jsonObject.toString()));
					requestAnswers(params);
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the six views.
		setContentView(R.layout.activity_retrieve_password_issues);

		BaseApplication.getInstance().addActivity(this);

		initViews();
	}
}
