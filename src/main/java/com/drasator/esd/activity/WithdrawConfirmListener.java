/*
 * Confirm button of the withdrawal password dialog. It shows the progress dialog and builds a
 * CashLockChang request from the stored user's id and Guid, the current timestamp and the MD5 hex
 * of the typed password. The request is encrypted with AesCipher and passed to sendCashLockRequest
 * as the SendMsg parameter.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawConfirmListener implements DialogInterface.OnClickListener {

    final MyEAccountWithdrawalActivity activity;
    private final EditText input;

    WithdrawConfirmListener(MyEAccountWithdrawalActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.progressDialog.show();
        RequestParams params = new RequestParams();
        JSONObject js = new JSONObject();
        // A JSONException here is only logged. The request is still sent with whatever fields were
        // added before it.
        try {
            js.put("Module", "CashLockChang");
            js.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            js.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            js.put("time", AppUtils.currentTimestamp());
            js.put("password", Md5Util.md5Hex(input.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg", AesCipher.encrypt(js.toString()));
        activity.sendCashLockRequest(params);
    }
}
