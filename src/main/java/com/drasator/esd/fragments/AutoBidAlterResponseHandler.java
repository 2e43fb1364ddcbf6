/*
 * Handles the server reply to the alter fragment's auto-bid update. Both callbacks first hide the
 * fragment's progress dialog. On success the body is AES-decrypted and parsed. Code "0" toasts
 * ResultMsg, copies the status, the everyday invest sum, the reserved money, the start and stop
 * times and the flag from the first Data entry onto the user's existing AutoBid, and then switches
 * AutoBidActivity to view mode. Other codes only toast ResultMsg.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.activity.AutoBidActivity;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AutoBidAlterResponseHandler extends JsonResponseHandler {
    final AutoBidDetailsAlterFragment fragment;

    AutoBidAlterResponseHandler(AutoBidDetailsAlterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        fragment.progressDialog.hide();
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.progressDialog.hide();
        // The bytes are decoded with the platform default charset before decryption. Text that is
        // not a JSON object sends control to the catch.
        String str = AesCipher.decrypt(new String(responseBody));
        try {
            JSONObject json = new JSONObject(str);
            Log.e("xxx", str);
            if (json.getString("Code").equals("0")) {
                Toast.makeText(fragment.getActivity(),
                        json.getString("ResultMsg"), Toast.LENGTH_SHORT)
                        .show();
                // The update writes onto the AutoBid already held in the user info instead of
                // creating a new one, so getAutoBid() must return an object here. Status "1" maps
                // to true, and anything else maps to false.
                BaseApplication.getInstance().userInfo.getAutoBid()
                        .setAutoBid(
                                json.getJSONArray("Data").getJSONObject(0)
                                        .getString("AutoTender.Status")
                                        .equals("1") ? true : false);
                // Each setter walks Data[0] again from the parsed tree. Fields are written one at
                // a time, so a key missing partway leaves the earlier fields already changed on
                // the shared AutoBid.
                BaseApplication
                        .getInstance()
                        .userInfo
                        .getAutoBid()
                        .setEverydayInvestSum(
                                json.getJSONArray("Data").getJSONObject(0)
                                        .getString("AutoTender.DayTender_Money"));
                BaseApplication
                        .getInstance()
                        .userInfo
                        .getAutoBid()
                        .setReservedMoney(
                                json.getJSONArray("Data").getJSONObject(0)
                                        .getString("AutoTender.Hold_Money"));
                BaseApplication
                        .getInstance()
                        .userInfo
                        .getAutoBid()
                        .setAutoBidTimeStart(
                                json.getJSONArray("Data").getJSONObject(0)
                                        .getString("AutoTender.Start_Time"));
                BaseApplication
                        .getInstance()
                        .userInfo
                        .getAutoBid()
                        .setAutoBidTimeEnd(
                                json.getJSONArray("Data").getJSONObject(0)
                                        .getString("AutoTender.Stop_Time"));
                // FLAG is the last field written, so the view-mode switch after it runs only when
                // every key was found. The cast needs an AutoBidActivity host.
                BaseApplication
                        .getInstance()
                        .userInfo
                        .getAutoBid()
                        .setFlag(json.getJSONArray("Data").getJSONObject(0)
                                .getString("AutoTender.FLAG"));
                ((AutoBidActivity) fragment.getActivity()).showViewMode();
            } else {
                Toast.makeText(fragment.getActivity(),
                        json.getString("ResultMsg"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The dialog is already hidden here, and no toast tells the user that parsing failed.
            Log.e("xxx", e.getMessage());
        }
    }
}
