/*
 * Handles the reply to the trade-password reset sent from
 * SecurityCenterTradePasswordRetrieve2Fragment. Unlike the step-one handlers, both callbacks hide
 * progressDialog rather than loadingDialog. On success the body is decrypted with AesCipher,
 * parsed as JSON and branched on its Code string. The "0" branch opens the security center and
 * closes the application's activities. Other codes only show ResultMsg.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.activity.SecurityCenterActivity;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TradePasswordResetHandler extends JsonResponseHandler {
    final SecurityCenterTradePasswordRetrieve2Fragment fragment;

    TradePasswordResetHandler(
        SecurityCenterTradePasswordRetrieve2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_LONG).show();
        fragment.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.progressDialog.hide();
        // The body bytes become a String using the platform default charset before decryption.
        String response = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", response);
        try {
            // A body that is not JSON, or that lacks Code or ResultMsg, throws JSONException and
            // is only printed by the catch, with no toast.
            JSONObject json = new JSONObject(response);
            // On Code "0", shows ResultMsg, opens SecurityCenterActivity, then calls finishAllActivities() on
            // the application.
            if (json.getString("Code").equals("0")) {
                Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT)
                    .show();
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), SecurityCenterActivity.class);
                // Started through the fragment, so the launch comes from its host activity; finishAllActivities()
                // follows this call.
                fragment.startActivity(intent);
                BaseApplication.getInstance().finishAllActivities();
                return;
            }
            // Any Code other than "0" keeps the current screen open and only shows ResultMsg in a
            // short toast.
            Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
