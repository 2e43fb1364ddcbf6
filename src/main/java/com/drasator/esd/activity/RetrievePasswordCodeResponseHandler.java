/*
 * Handles the reply to a verification-code request in RetrievePasswordPhoneActivity and hides
 * loadingDialog first. On Code "0" it shows ResultMsg and calls startCountdown, after which
 * RetrievePasswordCountdownHandler keeps getCodeButton disabled while it counts down. Any other
 * code shows ResultMsg only.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码之后操作
 * 成功则开始倒计时，失败则提示错误消息
 */
class RetrievePasswordCodeResponseHandler extends JsonResponseHandler {

    final RetrievePasswordPhoneActivity activity;
    
    RetrievePasswordCodeResponseHandler(RetrievePasswordPhoneActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "获取验证码失败", Toast.LENGTH_LONG).show();
        activity.loadingDialog.hide();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.loadingDialog.hide();
        String info = new String(responseBody);
        info = AesCipher.decrypt(info);
        Log.e("xxx", info);
        try {
            JSONObject json = new JSONObject(info);
            if(json.getString("Code").equals("0")) {
                Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                // From here the activity's countdown takes over getCodeButton's text and enabled
                // state, one tick at a time.
                activity.startCountdown();
            } else Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
