/*
 * Loads the user's security settings into the shared BaseApplication.getInstance().userInfo for
 * SecurityCenterActivity. A successful reply replaces userInfo's SecurityCenter with a new object
 * and copies thirteen string fields from Data into it. It then calls refreshSecurityState, which
 * redraws the screen from that shared state. A failed request or a non-zero Code closes the
 * activity.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.domain.SecurityCenter;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SecurityCenterResponseHandler extends JsonResponseHandler {

    final SecurityCenterActivity activity;

    SecurityCenterResponseHandler(SecurityCenterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        activity.loadingDialog.hide();
        // On a failed request the screen is closed as well as the dialog, so the security centre
        // is never shown without data.
        activity.finish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.loadingDialog.hide();
        String info = new String(responseBody);
        info = AesCipher.decrypt(info);
        // Only the status code is logged, not the decrypted body.
        Log.e("xxx", "security center response status: " + statusCode);
        try {
            JSONObject json = new JSONObject(info);
            if (json.getString("Code").equals("0")) {
                // json now refers to the Data object, so every getString below reads from Data.
                json = json.getJSONObject("Data");
                // A fresh SecurityCenter is set before any setter runs. Values from an earlier
                // load are dropped, and the getSecurityCenter calls below never return null.
                BaseApplication.getInstance().userInfo.setSecurityCenter(new SecurityCenter());
                // Each getString throws JSONException if its key is missing. The fields are filled
                // in order, so a missing key leaves the new SecurityCenter partly filled and skips
                // refreshSecurityState.
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setSecurityLevel(
                                json.getString("StrProcess"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setIdentityState(
                                json.getString("Realname_Status"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setEmailState(
                                json.getString("Email_Status"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setPhoneState(
                                json.getString("Phone_Status"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setTradePasswordState(
                                json.getString("PayPassword"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setBankState(
                                json.getString("Bank_Status"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setQuestionState(
                                json.getString("SecureQuestions"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setRealname(
                                json.getString("Realname"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setEmial(
                                json.getString("Email"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setPhone(
                                json.getString("Phone"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setQuestion1(
                                json.getString("SecureQuestion1"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setQuestion2(
                                json.getString("SecureQuestion2"));
                BaseApplication.getInstance()
                        .userInfo
                        .getSecurityCenter()
                        .setQuestion3(
                                json.getString("SecureQuestion3"));
                // Called only after all thirteen fields are set, so the screen redraws from a
                // complete SecurityCenter.
                activity.refreshSecurityState();
            } else {
                Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                // A non-zero Code closes the screen after showing the server's message.
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
