/*
 * Handles the reply to the security-question answers in RetrievePasswordQuestionActivity,
 * following the same steps as the phone-code route. On Code "0" it sends phoneNumber, Data.User_ID
 * and Data.Guid to SetPasswordActivity. Otherwise it shows ResultMsg as a long toast.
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

class QuestionVerifyResponseHandler extends JsonResponseHandler {

    final RetrievePasswordQuestionActivity activity;
    
    QuestionVerifyResponseHandler(RetrievePasswordQuestionActivity activity) {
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
        // Only a fixed text is logged here, not the decrypted body.
        Log.e("xxx", "question verify response received");
        try {
            JSONObject json = new JSONObject(info);
            if(json.getString("Code").equals("0")) {
                Intent intent = new Intent();
                intent.putExtra("phone", activity.phoneNumber);
                // Both keys must be inside the Data object. A missing key throws JSONException
                // before startActivity, so no screen opens and the user sees no message.
                intent.putExtra("userId", json.getJSONObject("Data").getString("User_ID"));
                intent.putExtra("guid", json.getJSONObject("Data").getString("Guid"));
                intent.setClass(activity, SetPasswordActivity.class);
                activity.startActivity(intent);
            } else Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
