package com.drasator.esd.activity;

import android.view.View;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the unread letter badge and stores the count on the current user.
 */
class UnreadCountHandler extends JsonResponseHandler {
    final MyEAccountActivity activity;

    UnreadCountHandler(MyEAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The badge keeps its last count; asking again here would repeat without end while the
        // server fails. The next letter update asks again.
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String decryptResponse = AesCipher.decrypt(new String(responseBody));

        try {
            JSONObject root = new JSONObject(decryptResponse);
            String code = root.getString("Code");
            if(code.equals("0")) {
                JSONObject data = root.getJSONObject("Data");
                // The dotted name is one literal key in Data.
                int unreadCount = data.getInt("Count.StationLatter");
                BaseApplication.getInstance().userInfo.setLetterCount(unreadCount + "");
                // Zero hides the badge entirely.
                if(unreadCount == 0) {
                    activity.msgCountView.setVisibility(View.GONE);
                } else {
                    activity.msgCountView.setVisibility(View.VISIBLE);
                    // The badge caps at 99, so 150 unread shows "99".
                    activity.msgCountView.setText(unreadCount > 99 ? "99" : unreadCount + "");
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
