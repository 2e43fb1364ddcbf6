/*
 * Lets the user submit an email address for real-name verification. The submit button reads the
 * field and rejects empty or malformed input with a toast. Otherwise it posts an encrypted
 * isRepeat query, and AuthenticationEmailResponseHandler receives the reply together with this
 * fragment. sendEmail builds a separate EmailSend request from the same stored email field, so it
 * relies on a submit having set that field first; nothing inside this class calls it.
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
import com.drasator.esd.util.PhoneApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证-邮箱认证
 * 
 */
public class AuthenticationEmailFragment extends Fragment implements View.OnClickListener {
	/**
	 * Built non-cancelable in initViews, so it exists only after onCreateView; both request paths
	 * show it before posting.
	 */
	Dialog loadingDialog;
	
	/**
	 * Written only by the submit branch of onClick and read by both request builders, so it stays
	 * null until the first submit.
	 */
	private String email;
	EditText emailInput;
	
	private String sendEmailAction = "Ajax_EmailSend";
	private String checkRepeatAction = "Ajax_isRepeat";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_authentication_email, container, false);
		initViews(view);
		return view;
	}
	
	final void sendEmail(){
		loadingDialog.show();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("Module", "EmailSend");
			json.put("time", AppUtils.currentTimestamp());
			json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			json.put("Email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON object is AES-encrypted into the single SendMsg parameter; if a put above
		// throws, the error is only printed and the partial object is still sent.
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		postEmailSend(params);
	}
	
	private void checkEmailRepeat(){
		loadingDialog.show();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("Module", "isRepeat");
			json.put("time", AppUtils.currentTimestamp());
			json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			json.put("method", "email");
			json.put("inputstr", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		postRepeatCheck(params);
	}
	
	private void initViews(View view){
		loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
        loadingDialog.setCancelable(false);
        emailInput = (EditText) view.findViewById(R.id.et_email);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	
	private void postRepeatCheck(RequestParams params){
		PhoneApi.post(checkRepeatAction, params, new AuthenticationEmailResponseHandler(this));
	}
	
	private void postEmailSend(RequestParams params){
		PhoneApi.post(sendEmailAction, params, new EmailVerifyResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_submit:
			email = emailInput.getText().toString();
			if (email.length() == 0) {
				Toast.makeText(getActivity(), "请输入邮箱", Toast.LENGTH_SHORT).show();
				return;
			}
			Pattern pattern = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
			Matcher matcher = pattern.matcher(email);
			boolean res = matcher.matches();
			if (res) {
				checkEmailRepeat();
			} else {
				Toast.makeText(getActivity(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		}

	}

}
