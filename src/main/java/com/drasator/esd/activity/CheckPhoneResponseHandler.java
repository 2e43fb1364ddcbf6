/*
 * Handles the reply to the phone-number check in RetrievePasswordPhoneActivity. When the number
 * passes, it builds the next request itself: it encrypts a JSON payload into a SendMsg parameter
 * and hands it to activity.requestPhoneCheck. The loading dialog stays shown across that second
 * request and is hidden here only on the reject branches and on a failed request.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机之后操作
 * 验证成功则请求发送验证码，失败则提示错误
 */
class CheckPhoneResponseHandler extends JsonResponseHandler {

    final RetrievePasswordPhoneActivity activity;
    
    CheckPhoneResponseHandler(RetrievePasswordPhoneActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG).show();
        activity.loadingDialog.hide();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Unlike the other handlers, this one does not hide loadingDialog at the start of
        // onSuccess, because on success a follow-up request is sent straight away.
        String info = new String(responseBody);
        info = AesCipher.decrypt(info);
        Log.e("xxx", info);
        try {
            JSONObject json = new JSONObject(info);
            // Both Code "0" and Data "1" are needed to go on. Any other pair shows ResultMsg and
            // hides the dialog.
            if(json.getString("Code").equals("0")) {
                if(json.getString("Data").equals("1")) {
                    // 获取验证码
                    RequestParams params = new RequestParams();
                    // The payload holds Module, a timestamp from AppUtils.currentTimestamp, the
                    // fixed id "loginpwd", the activity's phoneNumber and phoneflag "1".
                    // JSONObject.put throws only for a null key or a non-finite number.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Module", "CheckPhone");
                        jsonObject.put("time", AppUtils.currentTimestamp());
                        jsonObject.put("id", "loginpwd");
                        jsonObject.put("phone", activity.phoneNumber);
                        jsonObject.put("phoneflag", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("xxx", jsonObject.toString());
                    // The whole JSON string is encrypted with AesCipher and sent as one SendMsg
                    // value, the same scheme in which replies are decrypted.
                    params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
                    activity.requestPhoneCheck(params);
                } else {
                    Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                    activity.loadingDialog.hide();
                }
            } else {
                Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                activity.loadingDialog.hide();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
