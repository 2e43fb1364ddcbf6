/*
 * Handles the reply to a withdrawal request on MyEAccountWithdrawalActivity. Every outcome hides
 * the progress dialog. On Code "0" the decrypted reply's ResultMsg is shown as a long toast and
 * the activity finishes. Any other code shows it as a short toast and leaves the screen open.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class WithdrawResponseHandler extends JsonResponseHandler {

    final MyEAccountWithdrawalActivity activity;

    WithdrawResponseHandler(MyEAccountWithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A network failure leaves the screen open with a long toast, so the user can submit
        // again.
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.progressDialog.hide();
        String s = new String(responseBody);
        s = AesCipher.decrypt(s);
        Log.e("xxx", s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            String Code = jsonObject.getString("Code");
            if (Code.equals("0")) {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG)
                        .show();
                activity.finish();
            } else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; the progress dialog is already hidden and the
            // screen stays open.
            e.printStackTrace();
        }
    }
}
