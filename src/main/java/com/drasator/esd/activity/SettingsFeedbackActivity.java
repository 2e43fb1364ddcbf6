/*
 * Feedback form that sends the entered text and an optional contact, together with the logged-in
 * user's id and guid, as an AES-encrypted JSON request. The FeedbackResponseHandler that gets the
 * reply receives this activity.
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
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFeedbackActivity extends Activity implements View.OnClickListener{
	private EditText contentEdit;
	private EditText contactEdit;
	
	Dialog progressDialog;
	
	private String ajaxAction = "Ajax_OpinionFeedback";
	
	private void sendRequest(RequestParams params) {
		PhoneApi.post(ajaxAction, params, new FeedbackResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ibtn_back:
        	this.finish();
            break;
        case R.id.btn_ok:
        	String content = contentEdit.getText().toString();
        	String contact = contactEdit.getText().toString();
        	// Empty content stops here with a toast, before the dialog opens or any request is
        	// made; text made only of whitespace is not empty and passes. The contact field may be
        	// blank and is sent as it is.
        	if (content.isEmpty()) {
        		Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
				break;
			}
        	// Shown before the request is built; onCreate made it non-cancelable, so the back key
        	// cannot close it.
        	progressDialog.show();
        	RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			try {
				json.put("Module", "OpinionFeedback");
				json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				json.put("time", AppUtils.currentTimestamp());
				json.put("Content", content);
				json.put("Delivered", contact);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			params.put("SendMsg", AesCipher.encrypt(json.toString()));
			sendRequest(params);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_feedback);
		
		// Created once with an empty message and made non-cancelable, so the back key cannot close
		// it while the feedback is posted.
		progressDialog = AppUtils.createLoadingDialog(this, "");
		progressDialog.setCancelable(false);
		contentEdit = (EditText) findViewById(R.id.et_content);
		contactEdit = (EditText) findViewById(R.id.et_contact);
	}

}
