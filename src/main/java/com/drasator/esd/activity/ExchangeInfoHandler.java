/*
 * Handles the reply that fills the integral exchange screen. The body is decrypted with AesCipher
 * and parsed as JSON. With Code "0", exchangeLimit, trustLevel and exchangeRate are written into
 * the activity, the balance, integral and exchangeable texts are filled, and the explain text is
 * rebuilt. A failed request, or any other code, shows a toast and closes the activity.
 */
package com.drasator.esd.activity;

import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeInfoHandler extends JsonResponseHandler {
    final AccountIntegralExchangeActivity activity;
    ExchangeInfoHandler(AccountIntegralExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        activity.progressDialog.hide();

        // A failed request ends the activity instead of leaving it open with no balances.
        activity.finish();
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
                // exchangeLimit is built from the Use and Extra e-money fields, each passed
                // through parseDoubleSafe. The trailing "" makes the result a String, and that
                // same value is then shown in eMoneyText.
                activity.exchangeLimit = AppUtils.parseDoubleSafe(jsonObject.getJSONObject("Data").getString("CredibilityUser.eMoney_Use")) + AppUtils.parseDoubleSafe(jsonObject.getJSONObject("Data").getString("CredibilityUser.eMoney_Extra")) +"";
                activity.eMoneyText.setText("e元余额：" + AppUtils.formatDecimal(activity.exchangeLimit) + " e元");
                activity.integralText.setText("可用积分：" + AppUtils.formatDecimal(jsonObject.getJSONObject("Data").getString("CredibilityUser.Integral_Use")) + "分");
                activity.trustLevel = jsonObject.getJSONObject("Data").getString("CredibilityRank.Rank");
                activity.exchangeRate = jsonObject.getJSONObject("Data").getString("CredibilityRank.ConvertRatio");
                activity.canExchangeText.setText("可兑换e元：" + AppUtils.formatDecimal(jsonObject.getJSONObject("Data").getString("CredibilityRank.Wait_eUse")) + " e元");


                // The explain text is rebuilt only after trustLevel and exchangeRate have been
                // assigned. LinkMovementMethod lets any ClickableSpan in that text react to taps.
                activity.explainText.setText(activity.buildExplainText());
                activity.explainText.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } catch (JSONException e) {

            // A JSON error is only logged. The activity stays open, keeping any texts that were
            // already set.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
