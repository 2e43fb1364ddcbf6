/*
 * Handles the reply to a withdrawal submission, hiding the progress dialog on both failure and
 * success. On Code "0" it shows ResultMsg, opens WithdrawalRecordActivity and finishes the form.
 * Other codes show ResultMsg in a dialog whose confirm button only dismisses it, so the user can
 * correct the form and submit again. A network failure only shows a toast and keeps the form.
 */
package com.drasator.esd.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class WithdrawalSubmitHandler extends JsonResponseHandler {

    final MyEAccountWithdrawalActivity activity;

    WithdrawalSubmitHandler(MyEAccountWithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        activity.progressDialog.hide();

        String json = new String(bytes);
        json = AesCipher.decrypt(json);
        Log.e("xxx", json);
        try {
            JSONObject jo = new JSONObject(json);
            String code = jo.getString("Code");
            if (code.equals("0")) {
                Toast.makeText(activity, jo.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(activity, WithdrawalRecordActivity.class);
                activity.startActivity(intent);
                // Finishing means going back from the record screen does not return to the form
                // that was just submitted.
                activity.finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage(jo.getString("ResultMsg"));

                builder.setPositiveButton("确认", new DismissClickListener2(this));

                builder.show();
            }

        } catch (JSONException e) {
            // A parse error only prints the trace, leaving the form open with no message shown.
            e.printStackTrace();
        }
    }

}
