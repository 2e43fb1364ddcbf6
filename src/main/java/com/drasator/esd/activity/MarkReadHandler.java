/*
 * Handles the reply to marking a letter as read on MyEAccountInternalLetterActivity. On Code "0"
 * the letter at selectedPosition gets status "1", which InternalLetterAdapter shows without the
 * unread marker. The stored letter count is then replaced with the server's value.
 */
package com.drasator.esd.activity;

import android.util.Log;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class MarkReadHandler extends JsonResponseHandler {

    final MyEAccountInternalLetterActivity activity;

    MarkReadHandler(MyEAccountInternalLetterActivity activity) {
        this.activity = activity;
    }

    /**
     * A failure changes nothing, so the letter keeps its previous status.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String s = new String(responseBody);
        s = AesCipher.decrypt(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            String Code = jsonObject.getString("Code");
            Log.e("xxx", s);
            if (Code.equals("0")) {
                // The letter is found by selectedPosition, so that index must still refer to the
                // opened letter when this reply arrives.
                activity.letters.get(activity.selectedPosition).setStatus("1");
                activity.adapter.notifyDataSetChanged();
                BaseApplication.getInstance().userInfo.setLetterCount(
                        jsonObject.getJSONObject("Data").getString("Count.StationLatter")
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
