/*
 * Handles the decrypted reply to an invest submission for InvestActivity. Code "0" opens
 * InvestSucceedActivity with the whole decrypted JSON text as its "data" extra and finishes the
 * invest screen, so Back does not return to it. Other codes and request failures only show a
 * message and hide the progress dialog.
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

class InvestSubmitResponseHandler extends JsonResponseHandler {
    final InvestActivity activity;

    InvestSubmitResponseHandler(InvestActivity investactivity) {
        super();
        activity = investactivity;
    }

    @Override
    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        try {
            String jsonString = AesCipher.decrypt(new String(abyte0));
            JSONObject jsonobject = new JSONObject(jsonString);
            Log.e("xxx", jsonString);
            if (jsonobject.getString("Code").equals("0")) {
                activity.progressDialog.hide();
                Intent intent = new Intent();
                // The success screen gets the full response text and has to parse what it needs
                // itself.
                intent.putExtra("data", jsonString);
                intent.setClass(activity, InvestSucceedActivity.class);
                activity.startActivity(intent);
                // finish is called after startActivity so the success screen replaces this one in
                // the back stack.
                activity.finish();
            } else {
                Toast.makeText(activity, jsonobject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                activity.progressDialog.hide();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            Log.e("xxx", exception.getMessage());
        }
    }
}
