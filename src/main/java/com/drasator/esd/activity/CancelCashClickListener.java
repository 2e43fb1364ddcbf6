/*
 * Sends a cancel request for the withdrawal record at the row's position. It shows the progress
 * dialog and stores the position in the activity's pageTotal field. It then builds an
 * ExecuteToCancelCash JSON message with the user's ID, Guid and timestamps, encrypts it into
 * SendMsg and hands it to sendCancelRequest.
 */
package com.drasator.esd.activity;

import android.view.View;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CancelCashClickListener implements View.OnClickListener{
    final WithdrawalRecordAdapter adapter;
    private final int position;
    CancelCashClickListener(WithdrawalRecordAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        adapter.activity.progressDialog.show();
        // CancelCashResponseHandler reads pageTotal to find which record to mark as cancelled, so
        // it has to hold the tapped index.
        adapter.activity.pageTotal = position;
        RequestParams requestParams = new RequestParams();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("Module", "ExecuteToCancelCash");
            jsonParam.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jsonParam.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jsonParam.put("time", AppUtils.currentTimestamp());
            // time gets the raw timestamp, and Time gets a second currentTimestamp() call with
            // "000" appended.
            jsonParam.put("Time", AppUtils.currentTimestamp() + "000");
            jsonParam.put("ID", adapter.activity.records.get(adapter.activity.pageTotal).id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.put("SendMsg", AesCipher.encrypt(jsonParam.toString()));
        adapter.activity.sendCancelRequest(requestParams);
    }
}
