/*
 * Handles the response to the phone-number next step for RegisterActivity. Both paths hide the
 * loading dialog, and a failure shows a toast. On success with a Code of "0" it opens
 * FillRegisterInfoActivity with the number under the "phone" extra; any other Code shows
 * ResultMsg.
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

class RegisterPhoneNextHandler extends JsonResponseHandler {
    final RegisterActivity activity;

    RegisterPhoneNextHandler(RegisterActivity registerActivity){
        activity =registerActivity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {

        Toast.makeText(activity, "请未数据失败",Toast.LENGTH_LONG).show();
        activity.loadingDialog.hide();
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
        // Hidden first, so every success path clears the dialog, including parse errors.
        activity.loadingDialog.hide();
        String response =  AesCipher.decrypt(new String(content));
        Log.e("xxx", response);
        try {

            JSONObject json= new JSONObject(response);
            if(json.getString("Code").equals("0")) {

                Intent intent = new Intent();
                intent.putExtra("phone", activity.phoneNumber);
                intent.setClass(activity, FillRegisterInfoActivity.class);
                // RegisterActivity is not finished, so it stays on the back stack beneath the info
                // form.
                activity.startActivity(intent);

            } else {

                // A rejected step keeps the user on the phone screen with the server's message.
                Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
