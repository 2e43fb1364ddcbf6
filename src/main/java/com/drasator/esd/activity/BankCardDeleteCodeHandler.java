/*
 * Handles the reply to the request for a verification code before deleting a bank card. The
 * AES-decrypted JSON's "Code" decides the outcome. On "0" it toasts ResultMsg and calls the
 * activity's startCountdown. Otherwise it only toasts ResultMsg.
 */
package com.drasator.esd.activity;

import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡删除验证码响应
 */
class BankCardDeleteCodeHandler extends JsonResponseHandler {
    final SecurityCenterBankCardDeleteActivity activity;

    BankCardDeleteCodeHandler(final SecurityCenterBankCardDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        // A failed request shows a toast and hides the dialog without starting a countdown.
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
                // The countdown starts only after the server confirms the code was sent.
                this.activity.startCountdown();
                return;
            }
            // Without a countdown the get-code button is not disabled by this path, so the user
            // can ask again.
            Toast.makeText(this.activity, _json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
        }
        catch (JSONException _e) {
            _e.printStackTrace();
        }
    }
}
