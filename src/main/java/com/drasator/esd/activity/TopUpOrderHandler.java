/*
 * Handles the reply that creates a top-up order for MyEAccountTopUpActivity and, when the order is
 * accepted, starts payment. The activity's parsePayOrder builds the order, which is kept in
 * activity.payOrder. The order is serialized with BaseHelper.toJSONString and passed to
 * MobileSecurePayer.pay together with activity.handler.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.pay.BaseHelper;
import com.drasator.esd.pay.MobileSecurePayer;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TopUpOrderHandler extends JsonResponseHandler {

    final MyEAccountTopUpActivity activity;

    TopUpOrderHandler(MyEAccountTopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        activity.progressDialog.hide();

        String s = new String(responseBody);
        s = AesCipher.decrypt(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            Log.e("xxx", s);
            String Code = jsonObject.getString("Code");
            // Payment starts only when three Codes are "0": the top-level one and those inside
            // Data.PData and Data.SData. If PData or SData is missing, getJSONObject throws and
            // the catch below logs it.
            if (Code.equals("0") && jsonObject.getJSONObject("Data").getJSONObject("PData")
                    .getString("Code").equals("0") && jsonObject.getJSONObject("Data")
                    .getJSONObject("SData").getString("Code").equals("0")) {
                activity.payOrder = activity.parsePayOrder(jsonObject);
                String orderInfo = BaseHelper.toJSONString(activity.payOrder);
                Log.e("xxx", orderInfo);
                Log.e("xxx", String.valueOf(new MobileSecurePayer().pay(orderInfo, activity.handler,
                        1,
                        activity, false)));
            }
            // ResultMsg is shown whether or not payment was started.
            Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
