/*
 * Handles the server reply to the add fragment's auto-bid query. Both callbacks first hide the
 * fragment's loading dialog. On success the body is AES-decrypted and parsed as JSON. Code "0"
 * builds a new AutoBid from the first Data entry, stores it on the fragment and in the
 * application's user info, and switches AutoBidActivity to view mode. Any other Code only toasts
 * ResultMsg.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.activity.AutoBidActivity;
import com.drasator.esd.domain.AutoBid;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AutoBidAddQueryResponseHandler extends JsonResponseHandler {
    final AutoBidDetailsAddFragment fragment;

    AutoBidAddQueryResponseHandler(AutoBidDetailsAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        fragment.loadingDialog.hide();
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.loadingDialog.hide();
        // The bytes are turned into text with the platform default charset and then decrypted. The
        // result must be JSON object text, or the catch below runs.
        String str = AesCipher.decrypt(new String(responseBody));
        try {
            JSONObject json = new JSONObject(str);
            Log.e("xxx", str);
            if (json.getString("Code").equals("0")) {
                Toast.makeText(fragment.getActivity(),
                        json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                fragment.autoBid = new AutoBid();
                // Status "1" maps to true, and any other string maps to false.
                fragment.autoBid
                        .setAutoBid(json.getJSONArray("Data")
                                .getJSONObject(0).getString("AutoTender.Status")
                                .equals("1") ? true : false);
                // Each setter reads the Data array again and takes its first element. An empty
                // Data array throws JSONException before any field is set.
                fragment.autoBid.setEverydayInvestSum(json
                        .getJSONArray("Data").getJSONObject(0)
                        .getString("AutoTender.DayTender_Money"));
                fragment.autoBid.setReservedMoney(json.getJSONArray("Data")
                        .getJSONObject(0).getString("AutoTender.Hold_Money"));
                fragment.autoBid
                        .setAutoBidTimeStart(json.getJSONArray("Data")
                                .getJSONObject(0)
                                .getString("AutoTender.Start_Time"));
                fragment.autoBid
                        .setAutoBidTimeEnd(json.getJSONArray("Data")
                                .getJSONObject(0)
                                .getString("AutoTender.Stop_Time"));
                fragment.autoBid.setFlag(json.getJSONArray("Data")
                        .getJSONObject(0).getString("AutoTender.FLAG"));
                // The fragment and the user info now hold the same AutoBid object. The cast below
                // needs the host activity to be an AutoBidActivity.
                BaseApplication.getInstance().userInfo.setAutoBid(fragment.autoBid);
                ((AutoBidActivity) fragment.getActivity()).showViewMode();
            } else {
                Toast.makeText(fragment.getActivity(),
                        json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A missing key lands here with no toast. A key missing partway can leave
            // fragment.autoBid partly filled while the user info keeps its old value.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
