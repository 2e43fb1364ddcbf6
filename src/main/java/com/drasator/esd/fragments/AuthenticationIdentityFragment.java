/*
 * Collects a real name and an ID number and posts them for automatic real-name verification.
 * initViews wires the submit button and turns the details text into a partly clickable blue link
 * that is handled by AuthenticationClickableSpan with an AuthenticationCertificationClickListener.
 * onClick checks the name, then the ID number, then the ID pattern, and stops with a toast at the
 * first failure. Only when all checks pass does it show the loading dialog and post the encrypted
 * RealnameAttestationAuto payload, whose reply goes to AuthenticationIdentityResponseHandler.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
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
 * 实名认证—身份证验证
 * 
 */
public class AuthenticationIdentityFragment extends Fragment implements View.OnClickListener {
	Dialog loadingDialog;
	
    private EditText nameInput;
    private EditText idNumberInput;
    private TextView detailsText;

	private String realnameAction = "Ajax_RealnameAttestationAuto";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_authentication_identity, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view){
		loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
        loadingDialog.setCancelable(false);
        nameInput = (EditText) view.findViewById(R.id.et_realname);
        idNumberInput = (EditText) view.findViewById(R.id.et_id_number);
        detailsText = (TextView) view.findViewById(R.id.tv_identity_authentication_details);
        detailsText.setText(buildAgreementText());
        // LinkMovementMethod is what routes taps on the TextView to the clickable span; without it
        // the span is drawn but never receives clicks.
        detailsText.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	
	private SpannableString buildAgreementText(){
        AuthenticationCertificationClickListener listener = new AuthenticationCertificationClickListener(this);
        SpannableString spanableInfo = new SpannableString("国内军官以及户籍迁移过的用户#请点击这里进行实名认证#　");
        // The text is 28 chars: 14 before the first #, then # plus 11 chars plus #, then a
        // full-width space. from = 28 - 14 = 14 and to = 28 - 1 = 27, so the span covers exactly
        // the #...# part and excludes the trailing space. The offsets count from the end, so
        // changing the prefix keeps the range right, but changing the linked words or the space
        // needs new numbers.
        int from = spanableInfo.length() - 14;
        int to = spanableInfo.length() - 1;
        spanableInfo.setSpan(new AuthenticationClickableSpan(this, listener), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), from, to, -16777216);
        return spanableInfo;
	}
	
	private void postRequest(RequestParams params){
		PhoneApi.post(realnameAction, params, new AuthenticationIdentityResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_submit:
			String realname = nameInput.getText().toString();
			String idNumber = idNumberInput.getText().toString();
			// Emptiness is tested with equals(""), so input made only of spaces passes and is sent
			// as typed.
			if (realname.equals("")) {
				Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
			} else if (idNumber.equals("")) {
				Toast.makeText(getActivity(), "请输入身份证号", Toast.LENGTH_SHORT).show();
			} else {
				// With matches() the whole input must be 15 digits, 18 digits, or 17 digits
				// followed by X or x; for example, 17 digits plus X passes and 16 digits fails.
				Pattern pattern = Pattern.compile("^\\d{15}|\\d{18}|\\d{17}(X|x)$");// 验证
				Matcher matcher = pattern.matcher(idNumber);
				boolean res = matcher.matches();
				if (!res) {
					Toast.makeText(getActivity(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
				} else {
					loadingDialog.show();
					RequestParams params = new RequestParams();
					JSONObject json = new JSONObject();
					try {
						json.put("Module", "RealnameAttestationAuto");
						json.put("time", AppUtils.currentTimestamp());
						json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
						json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
						json.put("Realname", realname);
						json.put("IDCardNumber", idNumber);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					params.put("SendMsg", AesCipher.encrypt(json.toString()));
					postRequest(params);
				}
			}
			break;
		}

	}

}
