/*
 * Shows the three stored security questions and collects answers to them. The next button writes
 * all three answers into the shared SecurityCenter object on userInfo, then requires each answer
 * to be non-empty and at least two characters long before asking the host activity to show its
 * first fragment.
 */
package com.drasator.esd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.SecurityCenterSecurityIssuesActivity;
import com.drasator.esd.util.AppUtils;

public class SecurityCenterSecurityIssuesAlter1Fragment extends Fragment
		implements View.OnClickListener {
	private TextView question1View;
	private TextView question2View;
	private TextView question3View;

	private EditText answer1Edit;
	private EditText answer2Edit;
	private EditText answer3Edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View inflate = inflater.inflate(
				R.layout.fragment_security_center_security_issues_alter1,
				container, false);

		bindViews(inflate);

		return inflate;
	}

	private void bindViews(View inflate) {
		question1View = (TextView) inflate.findViewById(R.id.tv_question1);
		question2View = (TextView) inflate.findViewById(R.id.tv_question2);
		question3View = (TextView) inflate.findViewById(R.id.tv_question3);

		answer1Edit = (EditText) inflate.findViewById(R.id.et_answer1);
		answer2Edit = (EditText) inflate.findViewById(R.id.et_answer2);
		answer3Edit = (EditText) inflate.findViewById(R.id.et_answer3);

		inflate.findViewById(R.id.btn_next).setOnClickListener(this);

		// The labels show whatever the application's SecurityCenter holds at the moment the view
		// is built.
		question1View.setText(BaseApplication.getInstance().userInfo
				.getSecurityCenter().getQuestion1());
		question2View.setText(BaseApplication.getInstance().userInfo
				.getSecurityCenter().getQuestion2());
		question3View.setText(BaseApplication.getInstance().userInfo
				.getSecurityCenter().getQuestion3());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String answer1 = answer1Edit.getText().toString();
			String answer2 = answer2Edit.getText().toString();
			String answer3 = answer3Edit.getText().toString();

			// Answers are saved before validation, so even rejected input replaces what
			// SecurityCenter held. The settings screen later reads these stored values back as its
			// Old_Answer fields.
			BaseApplication.getInstance().userInfo.getSecurityCenter()
					.setAnswer1(answer1);
			BaseApplication.getInstance().userInfo.getSecurityCenter()
					.setAnswer2(answer2);
			BaseApplication.getInstance().userInfo.getSecurityCenter()
					.setAnswer3(answer3);

			// The empty check comes first, so an empty answer gets the empty-answer prompt. A
			// one-character answer such as "a" passes it and is then rejected by the length test.
			if (answer1.isEmpty() || answer2.isEmpty() || answer3.isEmpty()) {
				Toast.makeText(getActivity(), "请输入密保答案", Toast.LENGTH_SHORT).show();
			} else if (answer1.length() < 2 || answer2.length() < 2
					|| answer3.length() < 2){
				Toast.makeText(getActivity(), "请输入不少于2个字的答案", Toast.LENGTH_SHORT).show();
			} else {
				// The cast needs the host to be SecurityCenterSecurityIssuesActivity; any other
				// host throws ClassCastException here.
				AppUtils.hideKeyboard(getActivity(), v);
				((SecurityCenterSecurityIssuesActivity) getActivity())
						.showFirstFragment();
			}

			break;
		}
	}
}
