/*
 * Handles the server's reply to a login-password change made in
 * SecurityCenterAlterLoginPasswordActivity. The body is decrypted into JSON, and its Code decides
 * the outcome. Code "0" wipes the stored session, finishes every open activity and opens
 * LoginActivity with the username prefilled. Any other code only shows the server's ResultMsg and
 * leaves the screen open.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AlterLoginPasswordResponseHandler extends JsonResponseHandler {

    /**
     * The activity whose loadingDialog this handler hides and which it finishes after a successful
     * change.
     */
    final SecurityCenterAlterLoginPasswordActivity activity;

    AlterLoginPasswordResponseHandler(SecurityCenterAlterLoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "获取验证码失败",
                Toast.LENGTH_LONG).show();
        // The dialog is hidden on every path, so a failed request never leaves the screen blocked.
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            byte[] responseBody) {
        activity.loadingDialog.hide();
        // The body is turned into a String with the platform default charset and then decrypted by
        // AesCipher, which gives the JSON text.
        String info = new String(responseBody);
        info = AesCipher.decrypt(info);
        Log.e("xxx", info);
        try {
            JSONObject json = new JSONObject(info);
            // Only the string "0" counts as success. A missing Code or a body that isn't JSON
            // throws JSONException, which is only printed, so the user sees no message.
            if (json.getString("Code").equals("0")) {
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                // The username must be read here, before userInfo is set to null below; read after
                // that line, it would dereference null.
                intent.putExtra("username", BaseApplication
                        .getInstance().userInfo.getUsername());
                // 删除所有缓存信息
                Toast.makeText(activity,
                        json.getString("ResultMsg"),
                        Toast.LENGTH_SHORT).show();
                // userStore, the cache and userInfo are all cleared before LoginActivity starts,
                // so the login screen opens without the old session's data.
                BaseApplication.getInstance().userStore.clear();
                BaseApplication.getInstance().getCache().clear();
                BaseApplication.getInstance().userInfo = null;
                BaseApplication.getInstance().finishAllActivities();
                activity.startActivity(intent);
                activity.finish();
            } else // 修改失败
                Toast.makeText(activity,
                        json.getString("ResultMsg"),
                        Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
