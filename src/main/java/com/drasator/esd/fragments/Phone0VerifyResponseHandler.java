/*
 * Handles the reply to the verification request of SecurityCenterPhoneAuthentication0Fragment.
 * After hiding the loading dialog, it decrypts the body with AesCipher and parses it as JSON. A
 * Code of "0" shows ResultMsg as a long toast, sends a broadcast with a fixed action and finishes
 * the host activity; any other Code shows ResultMsg briefly.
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

class Phone0VerifyResponseHandler extends JsonResponseHandler {
    final SecurityCenterPhoneAuthentication0Fragment phoneAuth0Fragment;

    Phone0VerifyResponseHandler(SecurityCenterPhoneAuthentication0Fragment phoneAuth0Fragment) {
        this.phoneAuth0Fragment = phoneAuth0Fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
        Toast.makeText(phoneAuth0Fragment.getActivity(), "获取验证码失败",
                Toast.LENGTH_LONG).show();
        phoneAuth0Fragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] body) {
        phoneAuth0Fragment.loadingDialog.hide();
        String jsonStr = AesCipher.decrypt(new String(body));
        Log.e("xxx", jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A reply lacking Code or ResultMsg throws JSONException, which is caught and only
            // printed, leaving the screen open with no message.
            if (jsonObject.getString("Code").equals("0")) {
                Toast.makeText(phoneAuth0Fragment.getActivity(),
                        jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                // The broadcast goes out before finish(), and only receivers registered for this
                // exact action string get it.
                Intent in = new Intent("com.bhe.SecurityCenter.updata");
                phoneAuth0Fragment.getActivity().sendBroadcast(in);

                phoneAuth0Fragment.getActivity().finish();
            } else {
                Toast.makeText(phoneAuth0Fragment.getActivity(),
                        jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
