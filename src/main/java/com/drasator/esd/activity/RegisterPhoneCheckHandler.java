/*
 * Handles a phone-number check response for RegisterActivity. When Code is "0" and Data is "0", it
 * sends a second CheckPhone request with phoneflag "1" through activity.requestPhoneCheck and
 * leaves the loading dialog showing. A Data of "1" reports that the number already exists, and any
 * other Data or Code shows ResultMsg; these paths hide the dialog. Unlike the other register
 * handlers, onSuccess does not hide the dialog up front, so it stays visible across the chained
 * request.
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

class RegisterPhoneCheckHandler extends JsonResponseHandler {


    final RegisterActivity activity;
    RegisterPhoneCheckHandler(RegisterActivity registerActivity){
        activity =registerActivity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
        Toast t = Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG);
        t.show();
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
        String response = AesCipher.decrypt(new String(content));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("Code").equals("0")) {
                // Data is compared as a string, where "0" means the number is free, "1" means it
                // already exists, and anything else is shown as ResultMsg.
                if (json.getString("Data").equals("0")) {

                    RequestParams params = new RequestParams();
                    JSONObject json1 = new JSONObject();
                    try {
                        json1.put("Module", "CheckPhone");
                        json1.put("time", AppUtils.currentTimestamp());
                        // The follow-up request identifies itself with id "registerphone" and
                        // carries the number from activity.phoneNumber.
                        json1.put("id", "registerphone");
                        json1.put("phone", activity.phoneNumber);
                        json1.put("phoneflag", "1");
                    } catch (JSONException e) {
                        // A put failure is only printed, and the partly built payload is still
                        // sent.
                        e.printStackTrace();
                    }
                    Log.e("xxx", json1.toString());
                    params.put("SendMsg", AesCipher.encrypt(json1.toString()));
                    // The dialog is not hidden here, so it stays up while this second request
                    // runs.
                    activity.requestPhoneCheck(params);
                } else {
                    if (json.getString("Data").equals("1")) {
                        Toast.makeText(activity, "手机号已存在", Toast.LENGTH_SHORT).show();
                        activity.loadingDialog.hide();
                    } else {
                        Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        activity.loadingDialog.hide();
                    }
                }
            } else {
                Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                activity.loadingDialog.hide();
            }

        } catch (JSONException e) {
            // A parse error skips every hide call, so the dialog is left as it was.
            e.printStackTrace();
        }
    }
}
