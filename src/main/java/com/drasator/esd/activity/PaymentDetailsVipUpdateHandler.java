/*
 * Handles the reply to a VIP change made from the payment details screen. On code "0" it shows the
 * server message, hides the get-VIP and get-SVIP buttons and stores the new VIP status and stop
 * time in the shared userInfo. It then reloads page 1, so PaymentDetailsLoadHandler rebuilds the
 * rows and sets the buttons again from fresh flags. Any other code only shows ResultMsg.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PaymentDetailsVipUpdateHandler extends JsonResponseHandler {
    final AccountPaymentDetailsActivity activity;

    PaymentDetailsVipUpdateHandler(AccountPaymentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(this.activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        this.activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        this.activity.progressDialog.hide();

        String responseStr = AesCipher.decrypt(new String(responseBody));
        try {
            JSONObject data = new JSONObject(responseStr);
            Log.e("xxx", responseStr);
            String code = data.getString("Code");
            if (code.equals("0")) {
                Toast.makeText(this.activity, data.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                this.activity.btnGetVip.setVisibility(View.GONE);
                this.activity.btnGetSvip.setVisibility(View.GONE);
                BaseApplication.getInstance().userInfo.setVIPStatus(data.getJSONObject("Data").getJSONObject("Data").getString("VIP_Status"));
                BaseApplication.getInstance().userInfo.setVIPStopTime(data.getJSONObject("Data").getJSONObject("Data").getString("VIP_Stop_Time"));

                // The dialog is shown again because it was hidden at the top;
                // PaymentDetailsLoadHandler hides it when the page-1 reply comes back.
                this.activity.progressDialog.show();
                this.activity.loadPage(1);
            } else {
                Toast.makeText(this.activity, data.getString("ResultMsg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
