/*
 * Handles one server reply for SecurityCenterPhoneAuthentication1Fragment. The loading dialog is
 * hidden, the body is decrypted with AesCipher and parsed as JSON. A Code of "0" moves the host
 * activity on to its third fragment with no toast, any other Code shows ResultMsg, and a failed
 * request shows a fixed failure toast.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.activity.SecurityCenterPhoneAuthenticationActivity;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class Phone1CodeResponseHandler extends JsonResponseHandler {
    final SecurityCenterPhoneAuthentication1Fragment phoneAuth1Fragment;

    Phone1CodeResponseHandler(SecurityCenterPhoneAuthentication1Fragment phoneAuth1Fragment) {
        this.phoneAuth1Fragment = phoneAuth1Fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
        Toast.makeText(this.phoneAuth1Fragment.getActivity(), "获取验证码失败",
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
            // The cast requires the fragment to be hosted in
            // SecurityCenterPhoneAuthenticationActivity; any other host throws ClassCastException
            // here. ResultMsg is not read on this path, so the reply need not carry it.
            if (jsonObject.getString("Code").equals("0")) {
                ((SecurityCenterPhoneAuthenticationActivity) this.phoneAuth1Fragment.getActivity()).showThirdFragment();
            } else {
                Toast.makeText(this.phoneAuth1Fragment.getActivity(),
                        jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
