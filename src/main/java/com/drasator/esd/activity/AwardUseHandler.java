/*
 * Handles the reply to a request to use the award at activity.clickedPosition. The loading dialog
 * is hidden on both failure and success, and a failure also shows a toast. On Code "0" the reply's
 * Data string is stored as that award's code and the list is redrawn; other codes only show
 * ResultMsg.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AwardUseHandler extends JsonResponseHandler {

    final MyEBagActivity activity;

    AwardUseHandler(MyEBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {

        activity.loadingDialog.hide();

        String json = new String(bytes);
        json = AesCipher.decrypt(json);
        try {
            JSONObject jo = new JSONObject(json);
            Log.e("xxx", jo.toString());
            String code = jo.getString("Code");
            if (code.equals("0")) {

                Toast.makeText(activity, jo.getString("ResultMsg"),
                        Toast.LENGTH_SHORT).show();
                // Writes to whichever award clickedPosition names now, so that position must not
                // change while the request is pending.
                activity.items.get(activity.clickedPosition).code = jo.getString("Data");
                activity.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, jo.getString("ResultMsg"),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
