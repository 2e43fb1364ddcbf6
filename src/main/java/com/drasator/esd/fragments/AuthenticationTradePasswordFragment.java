/*
 * Sets a trading password from the security-center layout. initViews must run in onCreateView
 * before any click, because it creates the non-cancelable loading dialog, finds the three password
 * fields and registers this fragment on the OK button. onClick validates the input and then hashes
 * each password with MD5-hex. It packs them into a PayPassword JSON object with id Add,
 * AES-encrypts the object into SendMsg and posts it to Ajax_EditPayPassword.
 * AuthTradePasswordHandler receives the reply together with this fragment.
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

/**
 * 交易密码
 */
public class AuthenticationTradePasswordFragment extends Fragment implements View.OnClickListener {
    Dialog loadingDialog;

    private EditText passwordInput;
    private EditText tradePasswordInput;
    private EditText tradePasswordConfirmInput;
    private String editPayPasswordAction = "Ajax_EditPayPassword";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_center_trade_password_setting, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
        // Non-cancelable, so the user cannot dismiss the dialog while the request is pending;
        // nothing in this class hides it.
        loadingDialog.setCancelable(false);
        passwordInput = (EditText) view.findViewById(R.id.et_password);
        tradePasswordInput = (EditText) view.findViewById(R.id.et_tradePassword);
        tradePasswordConfirmInput = (EditText) view.findViewById(R.id.et_tradePassword2);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void postRequest(RequestParams params) {
        PhoneApi.post(editPayPasswordAction, params, new AuthTradePasswordHandler(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String password = passwordInput.getText().toString();
                String tradePassword = tradePasswordInput.getText().toString();
                String tradePasswordConfirm = tradePasswordConfirmInput.getText().toString();

                // Validation stops at the first failing rule: an empty login password, then a
                // trading password shorter than 8 chars (8 passes, 7 fails), then two trading
                // password entries that differ.
                if (password.length() == 0) {
                    Toast.makeText(getActivity(), "请输入登录密码", Toast.LENGTH_SHORT).show();
                } else if (tradePasswordInput.getText().length() < 8) {
                    Toast.makeText(getActivity(), "请输入大于8位的交易密码", Toast.LENGTH_SHORT).show();
                } else if (!tradePassword.equals(tradePasswordConfirm)) {
                    Toast.makeText(getActivity(), "两次交易密码不一至", Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is dismissed before the loading dialog appears, so the dialog
                    // is not partly hidden behind it.
                    AppUtils.hideKeyboard(getActivity(), v);
                    loadingDialog.show();
                    RequestParams params = new RequestParams();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Module", "PayPassword");
                        json.put("time", AppUtils.currentTimestamp());
                        json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                        json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                        json.put("id", "Add");
                        // OldTradePassword is filled from the login password field. The server
                        // only ever sees MD5-hex digests, never the raw text.
                        json.put("OldTradePassword", Md5Util.md5Hex(password));
                        json.put("TradePassword", Md5Util.md5Hex(tradePassword));
                        json.put("ConfirmTradePassword", Md5Util.md5Hex(tradePasswordConfirm));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A JSONException above is only printed, so a partly built payload would still
                    // be encrypted into SendMsg and posted.
                    params.put("SendMsg", AesCipher.encrypt(json.toString()));
                    postRequest(params);
                }
                break;
        }
    }

}
