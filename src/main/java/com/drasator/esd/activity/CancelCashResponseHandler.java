/*
 * Handles the reply to a withdrawal cancel request. Both outcomes hide the progress dialog. On
 * Code "0", the record at the activity's pageTotal index has its status set to "5" and the adapter
 * redraws. WithdrawalRecordAdapter shows that status as a user cancellation with the cancel button
 * hidden.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class CancelCashResponseHandler extends JsonResponseHandler {
    final WithdrawalRecordActivity activity;
    CancelCashResponseHandler(WithdrawalRecordActivity activity){
        this.activity = activity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The dialog is hidden before parsing, so a parse error still dismisses it; JSON errors
        // are only printed, with no toast.
        activity.progressDialog.hide();
        String responseString = new String(responseBody);
        responseString = AesCipher.decrypt(responseString);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            Log.e("xxx", jsonObject.toString());

            String code = jsonObject.getString("Code");
            if (code.equals("0")){
                // 操作成功
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                // Relies on pageTotal still holding the index set by CancelCashClickListener. The
                // status change is made locally, and the list is not reloaded from the server.
                activity.records.get(activity.pageTotal).status = "5";
                activity.adapter.notifyDataSetChanged();
            }
            else {
                // 操作失败
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
