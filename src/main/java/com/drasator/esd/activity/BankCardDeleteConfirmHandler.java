/*
 * Handles the reply to the final bank card delete request. On Code "0" it toasts ResultMsg, sends
 * the security-center update broadcast and closes the screen. Any other code leaves the screen
 * open and shows nothing.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class BankCardDeleteConfirmHandler extends JsonResponseHandler {
    final SecurityCenterBankCardDeleteActivity activity;

    BankCardDeleteConfirmHandler(final SecurityCenterBankCardDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        Toast.makeText(this.activity, "请求数据失败", Toast.LENGTH_LONG).show();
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
                // Sent before finish so listening screens reload the card state.
                this.activity.sendBroadcast(new Intent("com.bhe.SecurityCenter.updata"));
                this.activity.finish();
            }
        }
        catch (JSONException _e) {
            // Only logged: the user gets no message for an unparsable reply.
            _e.printStackTrace();
        }
    }
}
