/*
 * Handles the reply to an exchange request. The decrypted JSON is checked for Code "0". On
 * success, the emoney_use and integral_use values from Data are stored in the shared
 * BaseApplication userInfo and the activity closes. Otherwise a toast shows the server's ResultMsg
 * and the user stays on this screen.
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

class ExchangeSubmitHandler extends JsonResponseHandler {
    final AccountIntegralExchangeActivity activity;
    ExchangeSubmitHandler(AccountIntegralExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        // Unlike ExchangeInfoHandler, a failed request here keeps the activity open and only hides
        // the dialog.
        activity.progressDialog.hide();

    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.progressDialog.hide();
        String decryptStr = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", decryptStr);
        try {
            JSONObject jsonObject = new JSONObject(decryptStr);

            String code = jsonObject.getString("Code");
            if (code.equals("0")) {
                Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();

                // userInfo is updated before finish(), so anything that reads BaseApplication
                // userInfo after this screen closes sees the new values.
                BaseApplication.getInstance().userInfo.seteMoney(jsonObject.getJSONObject("Data").getString("emoney_use"));
                BaseApplication.getInstance().userInfo.setIntegralUse(jsonObject.getJSONObject("Data").getString("integral_use"));
                activity.finish();
            } else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {

            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
