/*
 * Handles the server's reply to the bank card bind request. The body is AES-decrypted with
 * AesCipher and parsed as JSON with a "Code" field. Code "0" closes the screen, sends the
 * security-center update broadcast and marks the cached bank state as "1". Any other code only
 * shows the server's ResultMsg.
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

class BankCardBindResponseHandler2 extends JsonResponseHandler {
    final SecurityCenterBankCardBindActivity activity;

    BankCardBindResponseHandler2(final SecurityCenterBankCardBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        // The loading dialog is hidden after the toast, so it closes on network failure too.
        Toast.makeText(this.activity, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25", Toast.LENGTH_LONG).show();
            this.activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        this.activity.loadingDialog.hide();
        // The body is decrypted as a whole string before parsing. A body that is not valid JSON
        // after decryption ends in the catch below.
        final String _s = AesCipher.decrypt(new String(responseBody));
        try {
            final JSONObject _json = new JSONObject(_s);
            if (_json.getString("Code").equals("0")) {
                this.activity.finish();
                Toast.makeText(this.activity, _json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                // Receivers of "com.bhe.SecurityCenter.updata" refresh their security-center state
                // after the bind.
                this.activity.sendBroadcast(new Intent("com.bhe.SecurityCenter.updata"));
                // Updates the in-memory user record directly, so screens reading it see the bound
                // state without a new fetch.
                BaseApplication.getInstance().userInfo.getSecurityCenter().setBankState("1");
                return;
            }
            Toast.makeText(this.activity, _json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
        }
        catch (JSONException _e) {
            // A parse error is only logged, and the screen stays open with the dialog already
            // hidden.
            _e.printStackTrace();
        }
    }
}
