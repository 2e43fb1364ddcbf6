/*
 * Handles the decrypted security center reply for InvestActivity. On Code "0" the Data fields are
 * copied into a new SecurityCenter and stored on the activity and on the application's userInfo.
 * The activity's onClick is then called again with the saved clickedView, so the interrupted click
 * proceeds with the status data now present. Any other code shows the server's ResultMsg.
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

class InvestSecurityCenterHandler extends JsonResponseHandler {
    final InvestActivity activity;

    InvestSecurityCenterHandler(InvestActivity investactivity) {
        super();
        activity = investactivity;
    }

    @Override
    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        // The dialog is hidden before parsing, so it goes away even when the reply is rejected or
        // cannot be parsed.
        activity.progressDialog.hide();
        try {
            String jsonString = AesCipher.decrypt(new String(abyte0));
            Log.d("xxx", "security center response received");
            JSONObject jsonObject = new JSONObject(jsonString);
            if(jsonObject.getString("Code").equals("0")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                // The new object is assigned before its fields are read. If a getString throws,
                // the activity keeps a partly filled SecurityCenter, while userInfo is not updated
                // and the click is not replayed.
                activity.securityCenter = new SecurityCenter();
                activity.securityCenter.setSecurityLevel(jsonObject1.getString("StrProcess"));
                activity.securityCenter.setIdentityState(jsonObject1.getString("Realname_Status"));
                activity.securityCenter.setEmailState(jsonObject1.getString("Email_Status"));
                activity.securityCenter.setPhoneState(jsonObject1.getString("Phone_Status"));
                activity.securityCenter.setTradePasswordState(jsonObject1.getString("PayPassword"));
                activity.securityCenter.setBankState(jsonObject1.getString("Bank_Status"));
                activity.securityCenter.setQuestionState(jsonObject1.getString("SecureQuestions"));
                activity.securityCenter.setRealname(jsonObject1.getString("Realname"));
                activity.securityCenter.setEmial(jsonObject1.getString("Email"));
                activity.securityCenter.setPhone(jsonObject1.getString("Phone"));
                BaseApplication.getInstance().userInfo.setSecurityCenter(activity.securityCenter);
                // clickedView is passed as is, so the activity must already have stored the
                // clicked view when this reply arrives.
                activity.onClick(activity.clickedView);
            } else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }
}
