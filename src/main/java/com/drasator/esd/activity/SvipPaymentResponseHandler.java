/*
 * Handles the server reply to an SVIP payment. On code "0" it copies emoney_use, Use_Money,
 * VIP_Status and VIP_Stop_Time from Data.Data into the shared userInfo, then closes the screen
 * with a result. Any other code, or a network failure, only shows a message and leaves the screen
 * open.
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

/**
 * 支付
 */
class SvipPaymentResponseHandler extends JsonResponseHandler {
    final AccountPaySVIPActivity activity;


    SvipPaymentResponseHandler(AccountPaySVIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "提交数据失败", Toast.LENGTH_LONG).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The dialog is hidden before parsing, so it is closed on every outcome, including a
        // JSONException.
        activity.progressDialog.hide();
        String responseStr = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", responseStr);
        try {
            JSONObject data = new JSONObject(responseStr);
            String code = data.getString("Code");
            if (code.equals("0")) {//成功交易
                Toast.makeText(activity, data.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                BaseApplication.getInstance().userInfo.seteMoney(data.getJSONObject("Data").getJSONObject("Data").getString("emoney_use"));
                BaseApplication.getInstance().userInfo.setUseMoney(data.getJSONObject("Data").getJSONObject("Data").getString("Use_Money"));
                BaseApplication.getInstance().userInfo.setVIPStatus(data.getJSONObject("Data").getJSONObject("Data").getString("VIP_Status"));
                BaseApplication.getInstance().userInfo.setVIPStopTime(data.getJSONObject("Data").getJSONObject("Data").getString("VIP_Stop_Time"));
                // -1 is Activity.RESULT_OK, so a screen that started this one for a result can
                // tell that the payment went through.
                activity.setResult(-1);
                activity.finish();
            } else {//交易失败
                Toast.makeText(activity, data.getString("ResultMsg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A malformed reply is only printed: no message is shown and the screen stays open.
            e.printStackTrace();
        }
    }
}
