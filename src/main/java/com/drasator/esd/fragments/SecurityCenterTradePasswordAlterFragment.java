/*
 * Changes the trade password. The OK button checks the old, new and confirmation fields in order,
 * then sends MD5 digests of all three in an encrypted PayPassword request with id Edit. That
 * request goes through PhoneApi.post to a TradePasswordAlterHandler built around this fragment.
 * The forget-password button instead opens SecurityCenterTradePasswordRetrieveActivity.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.SecurityCenterTradePasswordRetrieveActivity;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterTradePasswordAlterFragment extends Fragment
		implements View.OnClickListener {
	private String editPayPasswordAction = "Ajax_EditPayPassword";

	Dialog loadingDialog;
	private EditText oldPasswordEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View inflate = inflater.inflate(
				R.layout.fragment_security_center_trade_password_alter,
				container, false);

		bindViews(inflate);

		return inflate;
	}

	private void bindViews(View inflate) {
		loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
		// Non-cancelable, so the back key cannot close it while the edit request is pending.
		loadingDialog.setCancelable(false);

		oldPasswordEdit = (EditText) inflate
				.findViewById(R.id.et_old_tradePassword);
		passwordEdit = (EditText) inflate.findViewById(R.id.et_tradePassword);
		confirmPasswordEdit = (EditText) inflate
				.findViewById(R.id.et_tradePassword2);

		inflate.findViewById(R.id.btn_ok).setOnClickListener(this);
		inflate.findViewById(R.id.btn_forget_password).setOnClickListener(this);
	}

	private void sendEditPayPassword(RequestParams params) {
		PhoneApi.post(editPayPasswordAction, params,
				new TradePasswordAlterHandler(this));
	}

	@Override
	public void onClick(View v) {
		String oldPassword;
		String password;
		String confirmPassword;
		switch (v.getId()) {
		case R.id.btn_ok:
			oldPassword = oldPasswordEdit.getText().toString();
			password = passwordEdit.getText().toString();
			confirmPassword = confirmPasswordEdit.getText().toString();
			// Checks run in this order: old empty, new empty, new shorter than 8, confirmation
			// empty, then mismatch. Only the new password has a length rule: 7 characters fail and
			// exactly 8 pass, while the old password only needs to be non-empty.
			if (oldPassword.isEmpty()) {
				Toast.makeText(getActivity(), "请输入原交易密码", Toast.LENGTH_LONG)
						.show();
			} else if (password.isEmpty()) {
				Toast.makeText(getActivity(), "请输入交易密码", Toast.LENGTH_LONG).show();
			} else if (password.length() < 8) {
				Toast.makeText(getActivity(), "请输入大于8位的交易密码",
						Toast.LENGTH_LONG).show();
			} else if (confirmPassword.isEmpty()) {
				Toast.makeText(getActivity(), "请输入确认交易密码", Toast.LENGTH_LONG).show();
			} else if (!password.equals(confirmPassword)) {
				Toast.makeText(getActivity(), "两次交易密码不一至", Toast.LENGTH_LONG)
						.show();
			} else {
				// The keyboard is hidden before the loading dialog covers the form.
				AppUtils.hideKeyboard(getActivity(), v);

				loadingDialog.show();

				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Module", "PayPassword");
					jsonObject.put("time", AppUtils.currentTimestamp());
					jsonObject.put("User_ID", BaseApplication.getInstance().userInfo
							.getUserId());
					jsonObject.put("Guid", BaseApplication.getInstance().userInfo
							.getGuid());
					jsonObject.put("id", "Edit");
					// Each field is hashed separately with Md5Util.md5Hex, and the confirmation is
					// sent as its own digest even though it already matched.
					jsonObject.put("OldTradePassword", Md5Util.md5Hex(oldPassword));
					jsonObject.put("TradePassword", Md5Util.md5Hex(password));
					jsonObject.put("ConfirmTradePassword", Md5Util.md5Hex(confirmPassword));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The whole JSON body, digests included, is AES-encrypted into the single SendMsg
				// parameter.
				params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
				sendEditPayPassword(params);
			}
			break;

		case R.id.btn_forget_password:
			// An explicit Intent with no extras; the retrieve screen starts on top of the current
			// activity.
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					SecurityCenterTradePasswordRetrieveActivity.class);
			startActivity(intent);
			break;
		}
	}
}
