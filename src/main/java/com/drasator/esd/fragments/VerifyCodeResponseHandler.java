/*
 * Handles a server reply for SecurityCenterTradePasswordRetrieve1Fragment whose success moves
 * retrieval on to its second step. Both callbacks hide the loading dialog, and a failed request
 * also shows a toast. On success the decrypted JSON's Code decides the outcome. "0" switches the
 * host activity to its second fragment without a toast. Any other Code shows ResultMsg and stays
 * on the first step.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.activity.SecurityCenterTradePasswordRetrieveActivity;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeResponseHandler extends JsonResponseHandler {
    final SecurityCenterTradePasswordRetrieve1Fragment fragment;

    VerifyCodeResponseHandler(
        SecurityCenterTradePasswordRetrieve1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(fragment.getActivity(), "获取验证码失败", Toast.LENGTH_LONG).show();
        fragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.loadingDialog.hide();
        // The body bytes become a String using the platform default charset; invalid JSON ends in
        // the catch below and neither advances nor shows a message.
        String response = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            // The cast needs the host activity to be a
            // SecurityCenterTradePasswordRetrieveActivity; a ClassCastException is not caught
            // here.
            if (json.getString("Code").equals("0")) {
                ((SecurityCenterTradePasswordRetrieveActivity) this.fragment.getActivity())
                    .showSecondFragment();
                return;
            }
            Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
