/*
 * Handles the reply to a manual certification submitted from
 * SecurityCenterArtificialCertificationActivity. On Code "0" it sends two broadcasts with fixed
 * action strings, shows ResultMsg and finishes the activity. Any other code only shows ResultMsg
 * and keeps the screen open for another try.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ArtificialCertificationResponseHandler extends JsonResponseHandler {

    final SecurityCenterArtificialCertificationActivity activity;

    ArtificialCertificationResponseHandler(SecurityCenterArtificialCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG)
                .show();
        // The loading dialog is hidden on both the failure and the success path.
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            byte[] responseBody) {
        activity.loadingDialog.hide();
        String info = new String(responseBody);
        info = AesCipher.decrypt(info);
        Log.e("xxx", info);
        try {
            JSONObject json = new JSONObject(info);
            // Only Code "0" is success. A JSONException from a malformed body is only printed, and
            // the activity then stays open.
            if (json.getString("Code").equals("0")) {
                // 通知安全中心修改人工认证状态
                Intent intent = new Intent(
                        "com.bhe.SecurityCenterArtificialCertificationActivity");
                // These intents carry only an action and no extras. Receivers registered for the
                // exact action strings react to them, so renaming a string here breaks that link.
                activity.sendBroadcast(intent);
                Toast.makeText(activity,
                        json.getString("ResultMsg"),
                        Toast.LENGTH_SHORT).show();
                // 通知安全中心提交认证结束
                intent = new Intent(
                        "com.bhe.SecurityCenter.updata");
                activity.sendBroadcast(intent);
                // The activity is finished only after both broadcasts have been sent.
                activity.finish();
            } else {
                Toast.makeText(activity,
                        json.getString("ResultMsg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
