/*
 * Per-row click listener that asks the server to cancel one withdrawal. It shows the loading
 * dialog, stores the row position in the fragment and builds a JSON request naming that record's
 * cashId, the user's id, the Guid and timestamps. The JSON is AES-encrypted into the SendMsg
 * parameter and handed to the fragment's requestCancel.
 */
package com.drasator.esd.fragments;

import android.view.View;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawalCancelClickListener implements View.OnClickListener {
    final WithdrawalRecordAdapter adapter;
    private final int position;

    WithdrawalCancelClickListener(WithdrawalRecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.loadingDialog.show();
        // The cancel handler later marks the row found at totalCount. A second click before the
        // reply arrives overwrites this value.
        adapter.fragment.totalCount = position;
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("Module", "ExecuteToCancelCash");
            json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            json.put("time", AppUtils.currentTimestamp());
            // Time carries "000" appended to a second currentTimestamp call, while time carries
            // the plain value.
            json.put("Time", AppUtils.currentTimestamp() + "000");
            json.put("ID", adapter.fragment.records.get(adapter.fragment.totalCount).cashId);
        } catch (JSONException e) {
            // Fields put before a JSONException stay in the object, and the request is still sent.
            e.printStackTrace();
        }
        params.put("SendMsg", AesCipher.encrypt(json.toString()));
        adapter.fragment.requestCancel(params);
    }
}
