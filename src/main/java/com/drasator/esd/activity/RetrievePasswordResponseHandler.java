/*
 * Handles the account-lookup reply in RetrievePasswordActivity and picks the recovery route from
 * typeRadioGroup. radioButton1 opens RetrievePasswordPhoneActivity with the phone from
 * Data.htData. radioButton2 opens RetrievePasswordQuestionActivity with the whole decrypted reply.
 * Any other id, including -1 when nothing is checked, opens nothing.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RetrievePasswordResponseHandler extends JsonResponseHandler {

    final RetrievePasswordActivity activity;
    
    RetrievePasswordResponseHandler(RetrievePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG).show();
        activity.loadingDialog.hide();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.loadingDialog.hide();
        String info = new String(responseBody);
        info = AesCipher.decrypt(info);
        Log.e("xxx", info);
        try {
            JSONObject json = new JSONObject(info);
            if(json.getString("Code").equals("0")) {
                Intent intent = new Intent ();
                // The radio choice is read when the reply arrives, not when the request was sent,
                // so changing it while waiting changes the route.
                switch(activity.typeRadioGroup.getCheckedRadioButtonId()) {
                case R.id.radioButton1:
                    intent.setClass(activity, RetrievePasswordPhoneActivity.class);
                    // "User.Phone" is one literal key that contains a dot, not a path. getString
                    // looks up exactly that key inside htData.
                    intent.putExtra("phone", json.getJSONObject("Data").getJSONObject("htData").getString("User.Phone"));
                    activity.startActivity(intent);
                    break;
                case R.id.radioButton2:
                    intent.setClass(activity, RetrievePasswordQuestionActivity.class);
                    // The full decrypted JSON text is passed, not only Data, so the receiving
                    // screen gets every field of the reply.
                    intent.putExtra("data",info);
                    activity.startActivity(intent);
                    break;
                default: break;
                }
            } else Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
