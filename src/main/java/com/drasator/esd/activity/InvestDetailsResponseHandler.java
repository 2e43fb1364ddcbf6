/*
 * Fills InvestActivity's amount fields and labels from the decrypted reply to the invest details
 * request, and copies the Use_Money value into the application's userInfo. A failed request shows
 * a message and finishes the activity, so the screen is never left open without these details. On
 * Code "0" the Data values go into the activity's borrow record first, and the displayed amounts
 * are then read back from it.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class InvestDetailsResponseHandler extends JsonResponseHandler {
    final InvestActivity activity;

    InvestDetailsResponseHandler(InvestActivity investactivity) {
        super();
        activity = investactivity;
    }

    @Override
    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        try {
            String jsonString = AesCipher.decrypt(new String(abyte0));
            JSONObject jsonobject = new JSONObject(jsonString);
            Log.e("xxx", jsonString);
            if (jsonobject.getString("Code").equals("0")) {
                activity.progressDialog.hide();
                activity.borrow.setBorrowId(jsonobject.getJSONObject("Data").getString("Borrow_ID"));
                activity.borrow.setBorrowMoney(jsonobject.getJSONObject("Data").getString("Valid_Money"));
                activity.borrow.setInvestTotalMoney(jsonobject.getJSONObject("Data").getString("Invest_Money"));
                activity.borrow.setInvestMinMoney(jsonobject.getJSONObject("Data").getString("Min_Money"));
                activity.borrow.setInvestMaxMoney(jsonobject.getJSONObject("Data").getString("Max_Money"));
                // The fields keep their names as they stand: minInvestAmount receives Use_Money
                // and maxInvestAmount receives TotalInvest.
                activity.minInvestAmount = jsonobject.getJSONObject("Data").getString("Use_Money");
                activity.maxInvestAmount = jsonobject.getJSONObject("Data").getString("TotalInvest");
                // Valid_Money minus Invest_Money via parseDoubleSafe; for "10000" and "2500" this
                // is 7500.0, which formatMoney then receives as the string "7500.0".
                activity.minBidAmount = AppUtils.parseDoubleSafe(activity.borrow.getBorrowMoney())
                        - AppUtils.parseDoubleSafe(activity.borrow.getInvestTotalMoney());
                // A negative remainder is displayed as "0" rather than as a minus amount.
                activity.balanceText.setText((new StringBuilder("￥")).append(
                        AppUtils.formatMoney(activity.minBidAmount < 0.0 ? "0" : activity.minBidAmount + "")).toString());
                activity.availableText.setText("￥" + AppUtils.formatMoney(activity.minInvestAmount));
                // A Max_Money of zero puts fixed no-limit text in the description in place of a
                // formatted maximum.
                double bidMax = AppUtils.parseDoubleSafe(activity.borrow.getInvestMaxMoney());
                activity.descText.setText((new StringBuilder("最低可投"))
                        .append(AppUtils.formatMoney(activity.borrow.getInvestMinMoney())).append("元，最高可投")
                        .append(bidMax == 0.0 ? "无限制" : AppUtils.formatMoney(activity.borrow.getInvestMaxMoney())).toString());
                // userInfo receives the same Use_Money string that availableText shows.
                BaseApplication.getInstance().userInfo.setUseMoney(activity.minInvestAmount);
            } else {
                Toast.makeText(activity, jsonobject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                activity.progressDialog.hide();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            Log.e("xxx", exception.getMessage());
        }
    }
}
