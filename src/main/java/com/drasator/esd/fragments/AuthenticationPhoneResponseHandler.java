/*
 * Handles the server reply to the phone authentication request of AuthenticationPhoneFragment. The
 * body is decrypted with AesCipher and parsed as JSON. A Code of "0" shows ResultMsg, sends a
 * broadcast with a fixed action and finishes the host activity, while any other Code only shows
 * ResultMsg. A failed request shows a fixed failure toast instead.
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

class AuthenticationPhoneResponseHandler extends JsonResponseHandler {
    final AuthenticationPhoneFragment authenticationPhoneFragment;

    AuthenticationPhoneResponseHandler(AuthenticationPhoneFragment authenticationPhoneFragment) {
        this.authenticationPhoneFragment = authenticationPhoneFragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
        Toast.makeText(this.authenticationPhoneFragment.getActivity(), "获取数据失败",
                Toast.LENGTH_LONG).show();
        this.authenticationPhoneFragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] body) {
        // The dialog is hidden before decrypting, so it closes even when the parsing below fails.
        this.authenticationPhoneFragment.loadingDialog.hide();
        String jsonStr = AesCipher.decrypt(new String(body));
        Log.e("xxx", jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // If Code or ResultMsg is missing, getString throws JSONException; the catch only
            // prints it, so no toast appears.
            if (jsonObject.getString("Code").equals("0")) {

                Toast.makeText(this.authenticationPhoneFragment.getActivity(),
                        jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                Intent in = new Intent("com.bhe.SecurityCenter.updata");
                this.authenticationPhoneFragment.getActivity().sendBroadcast(in);
                this.authenticationPhoneFragment.getActivity().finish();
            } else {
                Toast.makeText(this.authenticationPhoneFragment.getActivity(),
                        jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
