/*
 * Collects three security questions, their answers and the login password, validates them in a
 * fixed order, and posts one SetSecure request. The password travels only as an MD5 hex digest.
 * The whole JSON body is AES-encrypted into a SendMsg parameter, and PhoneApi.post hands the
 * response to a SecurityQuestionSettingHandler built around this fragment. When SecurityCenter
 * already holds answers, they are added as Old_Answer1 to Old_Answer3, so the request carries both
 * the old and the new answers.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterSecurityIssuesSettingFragment extends Fragment
		implements View.OnClickListener {
	private String setSecureAction = "Ajax_SetSecure";

	Dialog loadingDialog;
	private EditText question1Edit;
	private EditText question2Edit;
	private EditText question3Edit;
	private EditText answer1Edit;
	private EditText answer2Edit;
	private EditText answer3Edit;
	private EditText passwordEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View inflate = inflater.inflate(
				R.layout.fragment_security_center_security_issues_setting,
				container, false);

		bindViews(inflate);

		return inflate;
	}

	private void bindViews(View inflate) {
		loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
		// Non-cancelable, so the back key cannot close it while the SetSecure request is
		// outstanding.
		loadingDialog.setCancelable(false);

		question1Edit = (EditText) inflate.findViewById(R.id.et_question1);
		question2Edit = (EditText) inflate.findViewById(R.id.et_question2);
		question3Edit = (EditText) inflate.findViewById(R.id.et_question3);

		answer1Edit = (EditText) inflate.findViewById(R.id.et_answer1);
		answer2Edit = (EditText) inflate.findViewById(R.id.et_answer2);
		answer3Edit = (EditText) inflate.findViewById(R.id.et_answer3);

		passwordEdit = (EditText) inflate.findViewById(R.id.et_password);

		inflate.findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void sendSetSecure(RequestParams params) {
		PhoneApi.post(setSecureAction, params, new SecurityQuestionSettingHandler(
				this));
	}

	@Override
	public void onClick(View v) {
		String question1;
		String question2;
		String question3;
		String answer1;
		String answer2;
		String answer3;
		String password;
		switch (v.getId()) {
		case R.id.btn_ok:
			question1 = question1Edit.getText().toString();
			question2 = question2Edit.getText().toString();
			question3 = question3Edit.getText().toString();
			answer1 = answer1Edit.getText().toString();
			answer2 = answer2Edit.getText().toString();
			answer3 = answer3Edit.getText().toString();
			password = passwordEdit.getText().toString();

			// Each slot is checked question first, then answer, before any length rule runs, so
			// the first toast names the earliest empty field. For example, an empty answer1
			// together with an empty question2 reports the missing answer.
			if (question1.isEmpty()) {
				Toast.makeText(getActivity(), "请输入密保问题一", Toast.LENGTH_SHORT).show();
			} else if (answer1.isEmpty()) {
				Toast.makeText(getActivity(), "请输入密保答案", Toast.LENGTH_SHORT).show();
			} else if (question2.isEmpty()) {
				Toast.makeText(getActivity(), "请输入密保问题二", Toast.LENGTH_SHORT).show();
			} else if (answer2.isEmpty()) {
				Toast.makeText(getActivity(), "请输入密保答案", Toast.LENGTH_SHORT).show();
			} else if (question3.isEmpty()) {
				Toast.makeText(getActivity(), "请输入密保问题三", Toast.LENGTH_SHORT).show();
			} else if (answer3.isEmpty()) {
				Toast.makeText(getActivity(), "请输入密保答案", Toast.LENGTH_SHORT).show();
			} else if (question1.length() < 4 || question2.length() < 4
					|| question3.length() < 4) {
				// Reached only when all six fields are filled. Any question under four characters,
				// for example a three-character one, is rejected here before the answers are
				// measured.
				Toast.makeText(getActivity(), "请输入不少于4个字的问题", Toast.LENGTH_SHORT)
						.show();
			} else if (answer1.length() < 2 || answer2.length() < 2
					|| answer3.length() < 2) {
				// Answers need at least two characters, the same minimum the answer-entry screen
				// enforces.
				Toast.makeText(getActivity(), "请输入不少于2个字的答案", Toast.LENGTH_SHORT)
						.show();
			} else if (password.isEmpty()) {
				// The password is checked last, so it is reported only after every question and
				// answer has passed.
				Toast.makeText(getActivity(), "请输入登录密码", Toast.LENGTH_SHORT).show();
			} else {

				// The keyboard is hidden before the non-cancelable dialog appears over the form.
				AppUtils.hideKeyboard(getActivity(), v);

				loadingDialog.show();

				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Module", "SetSecure");
					jsonObject.put("time", AppUtils.currentTimestamp());
					jsonObject.put("User_ID", BaseApplication.getInstance().userInfo
							.getUserId());
					jsonObject.put("Guid", BaseApplication.getInstance().userInfo
							.getGuid());

					jsonObject.put("Question1", question1);
					jsonObject.put("Question2", question2);
					jsonObject.put("Question3", question3);
					jsonObject.put("Answer1", answer1);
					jsonObject.put("Answer2", answer2);
					jsonObject.put("Answer3", answer3);
					// Only the MD5 hex digest of the login password is placed in the body, which
					// is then encrypted as a whole.
					jsonObject.put("mbpassword", Md5Util.md5Hex(password));

					// Only answer1 decides whether old answers are attached; answer2 and answer3
					// are sent as stored, whatever they hold. When answer1 is null or empty, no
					// Old_ key is added.
					if (BaseApplication.getInstance().userInfo.getSecurityCenter()
							.getAnswer1() != null
							&& !BaseApplication.getInstance().userInfo
									.getSecurityCenter().getAnswer1().isEmpty()) {
						jsonObject.put("Old_Answer1", BaseApplication.getInstance().userInfo
								.getSecurityCenter().getAnswer1());
						jsonObject.put("Old_Answer2", BaseApplication.getInstance().userInfo
								.getSecurityCenter().getAnswer2());
						jsonObject.put("Old_Answer3", BaseApplication.getInstance().userInfo
								.getSecurityCenter().getAnswer3());
					}
				} catch (JSONException e) {
					// A failed put only prints the trace, and the request still goes out with the
					// keys set so far.
					e.printStackTrace();
				}
				params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
				sendSetSecure(params);
			}
			break;
		}
	}
}
