/*
 * Handles the server's reply to a request that deletes one internal letter on
 * MyEAccountInternalLetterActivity. Both outcomes first hide the activity's loading dialog. A
 * successful reply is decrypted with AesCipher and parsed as JSON. On Code "0" the letter at
 * activity.selectedPosition is removed and the stored letter count is replaced with the server's
 * value.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteLetterHandler extends JsonResponseHandler {

    final MyEAccountInternalLetterActivity activity;

    DeleteLetterHandler(MyEAccountInternalLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.loadingDialog.hide();
        Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.loadingDialog.hide();
        String s = new String(responseBody);
        s = AesCipher.decrypt(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            String Code = jsonObject.getString("Code");
            Log.e("xxx", s);
            // Only Code "0" changes any state. Any other code just shows the server's ResultMsg
            // and leaves the list as it was.
            if (Code.equals("0")) {
                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                BaseApplication.getInstance().userInfo.setLetterCount(jsonObject.getJSONObject("Data").getString("Count.StationLatter"));
                // Removal is by index, so selectedPosition must still point at the deleted letter
                // when this reply arrives.
                activity.letters.remove(activity.selectedPosition);
                activity.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
