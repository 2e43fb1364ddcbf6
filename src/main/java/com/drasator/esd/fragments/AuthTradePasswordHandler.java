/*
 * Handles the server reply to the trade-password request sent from
 * AuthenticationTradePasswordFragment, hiding the fragment's loading dialog in both callbacks. On
 * success the body is decrypted with AesCipher, parsed as JSON and branched on its Code string. A
 * Code of "0" shows ResultMsg and tells the host PerfectInformationActivity to disable step 3; any
 * other Code only shows ResultMsg.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.activity.PerfectInformationActivity;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AuthTradePasswordHandler extends JsonResponseHandler {
    final AuthenticationTradePasswordFragment fragment;

    AuthTradePasswordHandler(AuthenticationTradePasswordFragment fragment) {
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
        // The body bytes become a String using the platform default charset before decryption; a
        // reply that is not valid JSON ends in the catch below with no message shown.
        String response = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("Code").equals("0")) {
                // The cast requires the host activity to be a PerfectInformationActivity; a
                // ClassCastException is not caught by the JSONException handler.
                Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                ((PerfectInformationActivity) fragment
                        .getActivity()).disableStep(3);
                return;
            }
            Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
