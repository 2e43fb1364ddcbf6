/*
 * Handles the reply to a claim request for the award at activity.clickedPosition. The loading
 * dialog is hidden on both failure and success. The body is decrypted with AesCipher and parsed,
 * and on Code "0" the award's statuses are updated in place and the list is redrawn. Other codes
 * only show ResultMsg, so clickedPosition must still point at the same award when the reply
 * arrives.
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

class AwardExchangeHandler extends JsonResponseHandler {

    final MyEBagActivity activity;

    AwardExchangeHandler(MyEBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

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
                // A type "2" award becomes claimed but unused, so AwardAdapter then shows the use
                // button. Any other type becomes claimed and used at once, and the reply's Data
                // carries new e-money and usable money values for the shared userInfo.
                if (activity.items.get(activity.clickedPosition).typeId.equals("2")) {
                    activity.items.get(activity.clickedPosition).receiveStatus = "1";
                    activity.items.get(activity.clickedPosition).useStatus = "0";
                } else {
                    activity.items.get(activity.clickedPosition).receiveStatus = "1";
                    activity.items.get(activity.clickedPosition).useStatus = "1";
                    BaseApplication.getInstance().userInfo
                            .seteMoney(jo.getJSONObject("Data").getString("emoney_use"));
                    BaseApplication.getInstance().userInfo.setUseMoney(jo.getJSONObject("Data").getString("Use_Money"));
                }
                activity.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, jo.getString("ResultMsg"),
                        Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            // A parse error only prints the trace; the dialog is already hidden and the list keeps
            // its old statuses.
            e.printStackTrace();
        }
    }
}
