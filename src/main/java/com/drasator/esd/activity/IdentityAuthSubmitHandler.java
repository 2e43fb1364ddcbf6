/*
 * Handles the reply to the identity submission. The AES-decrypted JSON's Code "0" marks the cached
 * identity state "1", stores the activity's realName, sends the security-center update broadcast
 * and closes the screen. Any other code only toasts ResultMsg.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交资料返回处理
 */
class IdentityAuthSubmitHandler extends JsonResponseHandler {
    final SecurityCenterIdentityAuthenticationActivity activity;

    IdentityAuthSubmitHandler(final SecurityCenterIdentityAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        Toast.makeText(this.activity, "获取数据失败", Toast.LENGTH_LONG).show();
            // The dialog is hidden after the failure toast, so the screen stays usable.
            this.activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        this.activity.loadingDialog.hide();
        final String _s = AesCipher.decrypt(new String(responseBody));
        try {
            final JSONObject _json = new JSONObject(_s);
            if (_json.getString("Code").equals("0")) {
                Toast.makeText(this.activity, _json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                // The in-memory user is updated right away so other screens show the verified
                // state without fetching again.
                BaseApplication.getInstance().userInfo.getSecurityCenter().setIdentityState("1");
                // The name is read from the activity field, not from the reply, so it must still
                // hold the submitted value when the reply arrives.
                BaseApplication.getInstance().userInfo.getSecurityCenter().setRealname(this.activity.realName);
                // Sent after the user record is updated, so receivers that re-read it see the new
                // values.
                this.activity.sendBroadcast(new Intent("com.bhe.SecurityCenter.updata"));
                this.activity.finish();
            }
            else {
                Toast.makeText(this.activity, _json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException _e) {
            _e.printStackTrace();
        }
    }
}
