/*
 * Handles the reply to the SecurityCenterPhoneAuthentication1Fragment request whose success starts
 * the get-code countdown. The loading dialog is hidden first, then the body is decrypted with
 * AesCipher and parsed as JSON. A Code of "0" shows ResultMsg and calls startCountdown, other
 * codes only show ResultMsg, and a failed request shows a fixed failure toast.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class Phone1SubmitResponseHandler extends JsonResponseHandler {
    final SecurityCenterPhoneAuthentication1Fragment phoneAuth1Fragment;

    Phone1SubmitResponseHandler(SecurityCenterPhoneAuthentication1Fragment phoneAuth1Fragment) {
        this.phoneAuth1Fragment = phoneAuth1Fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
        Toast.makeText(this.phoneAuth1Fragment.getActivity(), "请求数据失败",
                Toast.LENGTH_LONG).show();
        this.phoneAuth1Fragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] body) {
        this.phoneAuth1Fragment.loadingDialog.hide();
        String jsonStr = AesCipher.decrypt(new String(body));
        Log.e("xxx", jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only a Code of "0" starts the countdown. A reply missing Code or ResultMsg throws
            // JSONException, which is only printed, so no toast is shown.
            if (jsonObject.getString("Code").equals("0")) {
                Toast.makeText(this.phoneAuth1Fragment.getActivity(),
                        jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                this.phoneAuth1Fragment.startCountdown();
            } else {
                Toast.makeText(this.phoneAuth1Fragment.getActivity(),
                        jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
