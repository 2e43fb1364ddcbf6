/*
 * Handles the reply to the email verification request. On Code "0" it sets the activity's
 * shouldFinish flag, toasts ResultMsg, opens a browser at the mail site for the entered address's
 * domain and closes the screen. Any other code only toasts ResultMsg. The reply is AES-decrypted
 * before it is parsed as JSON.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class EmailAuthResponseHandler extends JsonResponseHandler {
    final SecurityCenterEmailAuthenticationActivity activity;

    EmailAuthResponseHandler(final SecurityCenterEmailAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        Toast.makeText(this.activity, "获取验证码失败", Toast.LENGTH_LONG).show();
            // Hidden after the toast, so the dialog also closes when the request fails.
            this.activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        this.activity.loadingDialog.hide();
        final String _s = AesCipher.decrypt(new String(responseBody));
        try {
            final JSONObject _json = new JSONObject(_s);
            if (_json.getString("Code").equals("0")) {
                // Set before leaving the screen so the activity can tell it is closing after a
                // successful request.
                this.activity.shouldFinish = true;
                Toast.makeText(this.activity, _json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                // open the web mail of the entered address's domain
                final Uri _uri = Uri.parse("http://mail." + this.activity.emailInput.getText().toString().split("@")[1]);
                this.activity.startActivity(new Intent("android.intent.action.VIEW", _uri));
                this.activity.finish();
                return;
            }
            Toast.makeText(this.activity, _json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
        }
        catch (JSONException _e) {
            // A parse error is only logged, and the screen stays open.
            _e.printStackTrace();
        }
    }
}
