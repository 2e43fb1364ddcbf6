/*
 * Handles the reply to a trade-password change from SecurityCenterTradePasswordAlterFragment. Both
 * callbacks hide the loading dialog. On success the body is decrypted with AesCipher and parsed as
 * JSON. A Code of "0" shows a fixed success toast, broadcasts the security-center update action
 * and finishes the host activity. Any other Code shows ResultMsg in a long toast and leaves the
 * form open.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TradePasswordAlterHandler extends JsonResponseHandler {

    final SecurityCenterTradePasswordAlterFragment fragment;

    TradePasswordAlterHandler(
        SecurityCenterTradePasswordAlterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_LONG).show();
        fragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.loadingDialog.hide();
        // The body bytes become a String using the platform default charset; invalid JSON or a
        // missing Code key falls to the catch below, which only prints the stack trace.
        String response = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("Code").equals("0")) {
                Toast.makeText(fragment.getActivity(), "交易密码修改成功", Toast.LENGTH_LONG).show();
                // This is the same action string that the security-question and trade-password
                // setting handlers broadcast on success.
                Intent intent = new Intent("com.bhe.SecurityCenter.updata");
                fragment.getActivity().sendBroadcast(intent);
                fragment.getActivity().finish();
                return;
            }
            Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
