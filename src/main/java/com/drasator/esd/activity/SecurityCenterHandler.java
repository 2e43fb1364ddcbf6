package com.drasator.esd.activity;

import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.domain.SecurityCenter;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the security settings, stores them on the current user, then re-runs the click that
 * started the fetch.
 */
class SecurityCenterHandler extends JsonResponseHandler {
    final MyEAccountActivity activity;

    SecurityCenterHandler(MyEAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.loadingDialog.hide();
        // The dialog is hidden before parsing, so it closes even when the JSON is malformed.
        String decryptResponse = AesCipher.decrypt(new String(responseBody));

        try {
            JSONObject root = new JSONObject(decryptResponse);
            String code = root.getString("Code");
            if(code.equals("0")) {
                JSONObject data = root.getJSONObject("Data");
                // A new SecurityCenter replaces any earlier one, so no fields from a previous
                // fetch remain.
                BaseApplication.getInstance().userInfo.setSecurityCenter(new SecurityCenter());
                BaseApplication.getInstance().userInfo.getSecurityCenter().setSecurityLevel(data.getString("StrProcess"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setIdentityState(data.getString("Realname_Status"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setEmailState(data.getString("Email_Status"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setPhoneState(data.getString("Phone_Status"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setTradePasswordState(data.getString("PayPassword"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setBankState(data.getString("Bank_Status"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setQuestionState(data.getString("SecureQuestions"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setRealname(data.getString("Realname"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setEmial(data.getString("Email"));
                BaseApplication.getInstance().userInfo.getSecurityCenter().setPhone(data.getString("Phone"));
                // Repeats the activity's click handling for the view that started this request,
                // now with security data set.
                activity.onClick(activity.clickedView);
            } else {
                Toast.makeText(activity, root.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
