/*
 * Second step of recovering the trade password: the user enters a new password twice, it is
 * checked on the device, and then it is sent to the server. initViews wires the OK button to
 * onClick. onClick validates the input and shows a progress dialog the user cannot cancel. It then
 * builds a JSON message with the user's id, guid and a timestamp, hashes both entries, encrypts
 * the whole message into one SendMsg parameter and posts it under the Ajax_SetPayPassword action.
 * The reply goes to a TradePasswordResetHandler that is given this fragment.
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
 * 安全中心-找回交易密码2
 */
public class SecurityCenterTradePasswordRetrieve2Fragment extends Fragment implements View.OnClickListener {

    private EditText tradePasswordEdit;
    private EditText confirmPasswordEdit;
    private String requestAction = "Ajax_SetPayPassword";
    /**
     * Package-visible, so classes in this package can reach it. It is not cancelable, so the user
     * cannot dismiss it while the request runs.
     */
    Dialog progressDialog;

    private void initViews(View view) {
        progressDialog = AppUtils.createLoadingDialog(getActivity(), "");
        progressDialog.setCancelable(false);
        tradePasswordEdit = (EditText) view.findViewById(R.id.et_tradePassword);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.et_tradePassword2);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void sendRequest(RequestParams params) {
        PhoneApi.post(requestAction, params, new TradePasswordResetHandler(SecurityCenterTradePasswordRetrieve2Fragment.this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_center_trade_password_retrieve2, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String tradePassword = tradePasswordEdit.getText().toString();
                String confirmTradePassword = confirmPasswordEdit.getText().toString();
                // Length is checked before equality. A 7-character password is rejected and an
                // 8-character one passes. A short password reports the length message even when
                // the two entries also differ.
                if (tradePassword.length() < 8) {
                    Toast.makeText(getActivity(), "请输入大于8位的交易密码", Toast.LENGTH_SHORT).show();
                } else if (!tradePassword.equals(confirmTradePassword)) {
                    Toast.makeText(getActivity(), "两次交易密码不一至", Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.hideKeyboard(getActivity(), v);
                    progressDialog.show();
                    RequestParams params = new RequestParams();
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put("Module", "SetPayPassword");
                        jObject.put("time", AppUtils.currentTimestamp());
                        jObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                        jObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                        // Both entries are sent as MD5 hex digests, never as plain text. They are
                        // already known to be equal here, so the two digests match.
                        jObject.put("Password", Md5Util.md5Hex(tradePassword));
                        jObject.put("ConfirmPassword", Md5Util.md5Hex(confirmTradePassword));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server receives only the encrypted JSON string, under the SendMsg key.
                    params.put("SendMsg", AesCipher.encrypt(jObject.toString()));
                    sendRequest(params);
                }
                break;
            default:
                break;
        }
    }
}
