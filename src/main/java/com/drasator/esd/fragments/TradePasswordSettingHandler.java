package com.drasator.esd.fragments;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to setting the trade password. Both callbacks hide progressDialog.
 */
class TradePasswordSettingHandler extends JsonResponseHandler {
    final SecurityCenterTradePasswordSettingFragment fragment;

    TradePasswordSettingHandler(
            SecurityCenterTradePasswordSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
        fragment.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.progressDialog.hide();
        // The reply is AES-encrypted text and must be decrypted before parsing.
        String response = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("Code").equals("0")) {
                // Marks the trade password state "1" on the cached user before broadcasting, so
                // listeners that read it on refresh see the change.
                BaseApplication.getInstance().userInfo.getSecurityCenter()
                        .setTradePasswordState("1");
                Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_LONG)
                        .show();
                // Sent before finish() so listeners refresh while this screen closes.
                Intent intent = new Intent("com.bhe.SecurityCenter.updata");
                fragment.getActivity().sendBroadcast(intent);
                fragment.getActivity().finish();
                return;
            }
            // Any non-zero Code shows ResultMsg in a long toast and keeps the screen open.
            Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
