/*
 * Collects a real name and ID-card number, checks them locally, and posts them AES-encrypted as an
 * identity-verification request. Submit clicks arrive in onClick, which builds a JSON payload from
 * the current user's ID and Guid plus the two inputs. It encrypts that payload into a single
 * SendMsg parameter and passes it to PhoneApi with an IdentityAuthSubmitHandler. The agreement
 * text carries a clickable span wired to IdentityAuthArtificialClickListener. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, finishes the screen when its action
 * arrives.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class SecurityCenterIdentityAuthenticationActivity extends Activity implements View.OnClickListener {

	Dialog loadingDialog;

	MyReceiver receiver;
	IntentFilter filter;

	private EditText nameInput, idNumberInput;
	private TextView agreementText;
	private String realnameAction = "Ajax_RealnameAttestationAuto";
	String realName;

	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		// Being non-cancelable, the dialog cannot be dismissed with the back key once onClick
		// shows it.
		loadingDialog.setCancelable(false);
		nameInput = (EditText) findViewById(R.id.et_realname);
		idNumberInput = (EditText) findViewById(R.id.et_id_number);
		agreementText = (TextView) findViewById(R.id.tv_identity_authentication_details);
		agreementText.setText(buildAgreementText());
		// LinkMovementMethod is what routes taps to the ClickableSpan set in buildAgreementText;
		// without it the link text would not react to touches.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(realnameAction, params, new IdentityAuthSubmitHandler(this));
	}

	private SpannableString buildAgreementText() {
		IdentityAuthArtificialClickListener artificialClickListener = new IdentityAuthArtificialClickListener(this);
		String text = "国内军官以及户籍迁移过的用户#请点击这里进行实名认证#　";
		SpannableString spannableString = new SpannableString(text);
		// The text is 28 characters long: 14 before the first '#', then '#', 11 characters, '#'
		// and a full-width space. So the span runs from index 14 up to 27 exclusive, covering both
		// '#' marks and the text between them but not the trailing space.
		spannableString.setSpan(new LinkClickableSpan(this, artificialClickListener), spannableString.length() - 14, spannableString.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), spannableString.length() - 14, spannableString.length() - 1,
				Spanned.SPAN_USER);
		return spannableString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_submit:
			realName = nameInput.getText().toString();
			String idNumber = idNumberInput.getText().toString();
			if (realName.equals("")) {
				Toast.makeText(SecurityCenterIdentityAuthenticationActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
				break;
			} else if (idNumber.equals("")) {
				Toast.makeText(SecurityCenterIdentityAuthenticationActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
				break;
			} else {
				// Under matches() the whole input must fit one alternative, so only 15 digits, 18
				// digits, or 17 digits followed by X or x pass.
				String check = "^\\d{15}|\\d{18}|\\d{17}(X|x)$";
				Pattern pa = Pattern.compile(check);
				Matcher ma = pa.matcher(idNumber);
				if (!ma.matches()) {
					Toast.makeText(SecurityCenterIdentityAuthenticationActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			loadingDialog.show();
			RequestParams params = new RequestParams();
			JSONObject object = new JSONObject();
			// If any put throws, the trace is printed and the partly filled object is still
			// encrypted and sent below.
			try {
				object.put("Module", "RealnameAttestationAuto");
				object.put("time", AppUtils.currentTimestamp());
				object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				object.put("Realname", realName);
				object.put("IDCardNumber", idNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("SendMsg", AesCipher.encrypt(object.toString()));
			sendRequest(params);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_identity_authentication);
		initViews();
		receiver = new MyReceiver(this);
		filter = new IntentFilter("com.bhe.SecurityCenter.updata");
		// Paired with unregisterReceiver in onDestroy; each registration must be undone there.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public static class MyReceiver extends BroadcastReceiver {
		final SecurityCenterIdentityAuthenticationActivity activity;

		public MyReceiver(SecurityCenterIdentityAuthenticationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action closes this screen, whatever extras the
			// intent carries.
			activity.finish();
		}
	}
}
