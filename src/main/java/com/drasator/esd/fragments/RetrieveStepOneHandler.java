/*
 * Handles the reply to the first trade-password retrieval request from
 * SecurityCenterTradePasswordRetrieve1Fragment. Both callbacks hide the loading dialog. On success
 * the body is decrypted with AesCipher and parsed as JSON, and ResultMsg is shown for any Code.
 * Only a Code of "0" also starts the fragment's resend countdown.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RetrieveStepOneHandler extends JsonResponseHandler {
    final SecurityCenterTradePasswordRetrieve1Fragment fragment;

    RetrieveStepOneHandler(
        SecurityCenterTradePasswordRetrieve1Fragment fragment) {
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
        // The body bytes become a String using the platform default charset; invalid JSON, or a
        // missing Code or ResultMsg key, ends in the catch below with no toast and no countdown.
        String response = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("Code").equals("0")) {
                Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT)
                    .show();
                // The countdown starts only after a Code of "0"; any other Code just shows
                // ResultMsg.
                fragment.startCountdown();
                return;
            }
            Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
