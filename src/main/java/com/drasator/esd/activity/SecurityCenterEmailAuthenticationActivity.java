/*
 * Lets the user submit an email address for verification. The address field starts with the email
 * stored in the application's user info. On submit, the text is checked for emptiness and then
 * against an email pattern. A JSON request (module, timestamp, user id, guid, email) is built,
 * AES-encrypted into the "SendMsg" parameter and posted to the "Ajax_EmailSend" action, with
 * EmailAuthResponseHandler receiving the reply. When the activity is destroyed, or resumes with
 * shouldFinish set, it broadcasts "com.bhe.SecurityCenter.updata", the action the identity screen
 * listens for.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.PhoneApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterEmailAuthenticationActivity extends Activity implements View.OnClickListener {
	
	Dialog loadingDialog;
	EditText emailInput;
	
	private String email;
	private String emailSendAction = "Ajax_EmailSend";
	private String repeatCheckAction = "Ajax_isRepeat";

	/**
	 * Read only in onResume; while it is true, the screen broadcasts the update action and closes
	 * itself as soon as it comes back to the foreground.
	 */
	boolean shouldFinish=false;
	
	private void initViews() {
		// The dialog cannot be cancelled, so it stays up until code elsewhere dismisses it.
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		emailInput = (EditText) findViewById(R.id.et_email);
		emailInput.setText(BaseApplication.getInstance().userInfo.getSecurityCenter().getEmial());
	}
	
	private void sendRequest(RequestParams params) {
		PhoneApi.post(emailSendAction, params,new EmailAuthResponseHandler(this));
	}
	
	private void sendEmailCode(){
		// The dialog is shown before the request is built and posted, which blocks further taps
		// while the request is in flight.
		loadingDialog.show();
		RequestParams params = new RequestParams();		
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "EmailSend");
			object.put("time",AppUtils.currentTimestamp());
			object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			object.put("Guid",BaseApplication.getInstance().userInfo.getGuid());
			object.put("Email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg",AesCipher.encrypt(object.toString()));
		sendRequest(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_submit:			
			// Stored in the field because sendEmailCode reads email rather than taking it as an
			// argument.
			email = emailInput.getText().toString();
			if (email.length()==0) {
				Toast.makeText(SecurityCenterEmailAuthenticationActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
				break;
			} 
			String emailCheck = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
			Pattern pa = Pattern.compile(emailCheck);
			Matcher ma = pa.matcher(email);
			if (ma.matches()) {
				sendEmailCode();
			}else{
				Toast.makeText(SecurityCenterEmailAuthenticationActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_email_authentication);
		initViews();
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Sent on every destroy, including a plain back press, so any registered listener for this
		// action is closed whenever this screen goes away.
		sendBroadcast(new Intent("com.bhe.SecurityCenter.updata"));
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		if(shouldFinish){
			sendBroadcast(new Intent("com.bhe.SecurityCenter.updata"));
			this.finish();
		}
	}

}
