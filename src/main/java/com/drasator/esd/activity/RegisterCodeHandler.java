/*
 * Handles the response to a verification-code request for RegisterActivity. Both paths hide the
 * loading dialog, and a failure shows a toast. On success the body is decrypted and parsed; a Code
 * of "0" shows ResultMsg and starts the resend countdown, and any other Code only shows ResultMsg.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterCodeHandler extends JsonResponseHandler {

    final RegisterActivity activity;

    RegisterCodeHandler(RegisterActivity registerActivity){
        activity =registerActivity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
        Toast t = Toast.makeText(activity, "获取验证码失败", Toast.LENGTH_LONG);
        t.show();
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
        // Hidden first, so parse errors also clear the dialog.
        activity.loadingDialog.hide();
        String response = AesCipher.decrypt(new String(content));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("Code").equals("0")) {

                Toast t = Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG);
                t.show();
                // The countdown starts only after the server accepts the request, so a rejected
                // request does not start it.
                activity.startCountdown();

            } else {

                Toast t = Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT);
                t.show();
            }

        } catch (JSONException e) {
            // Parse errors are only printed, with no message to the user.
            e.printStackTrace();
        }

    }
}
