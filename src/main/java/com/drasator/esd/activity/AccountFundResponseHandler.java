/*
 * Handles the response to the account fund request. It decrypts the body with AesCipher and parses
 * the JSON. When Code is "0", it copies the FundsCount, InvestCount and BorrowCount sections into
 * the shared user info and a fresh UserInvestBorrowAccount, then asks the activity to redraw. Any
 * other code shows the server's ResultMsg. Both the failure callback and the success callback end
 * the pull-to-refresh gesture and hide the activity's loading dialog.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.domain.UserInvestBorrowAccount;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the account totals into BaseApplication.getInstance().userInfo and then redraws the fund views.
 */
class AccountFundResponseHandler extends JsonResponseHandler {
    final AccountFundActivity activity;

    AccountFundResponseHandler(AccountFundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Nothing in userInfo is changed on failure, so the fund views keep the values they
        // already showed.
        activity.refreshScrollView.onRefreshComplete();
        Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the platform default charset, then decrypted, because it
        // arrives as encrypted text rather than plain JSON.
        String responseString = new String(responseBody);
        responseString = AesCipher.decrypt(responseString);
        Log.e("xxx", "response length: " + responseString.length());
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            String code = jsonObject.getString("Code");
            if (code.equals("0")) {
                // Every getString below throws JSONException if its key is missing, which jumps to
                // the catch. Setters that already ran stay applied to userInfo, while the account
                // object, refreshFundViews and the success toast are skipped.
                JSONObject jsonObjectFunds = jsonObject.getJSONObject("Data").getJSONObject("FundsCount");
                BaseApplication.getInstance().userInfo.setUsername(jsonObjectFunds.getString("UserName"));
                BaseApplication.getInstance().userInfo.setUserImage(jsonObjectFunds.getString("UserImage"));
                BaseApplication.getInstance().userInfo.setUserLeverImage(jsonObjectFunds.getString("UserLeverImage"));
                BaseApplication.getInstance().userInfo.setVIPStatus(jsonObjectFunds.getString("VIP_Status"));
                BaseApplication.getInstance().userInfo.setVIPStopTime(jsonObjectFunds.getString("UserVIP.Stop_Time"));
                BaseApplication.getInstance().userInfo.setIntegralUse(jsonObjectFunds.getString("integral_use"));
                // emoney_use and Use_Money are read twice, once into userInfo and again into the
                // account object below, so both end up holding the same strings.
                BaseApplication.getInstance().userInfo.seteMoney(jsonObjectFunds.getString("emoney_use"));
                BaseApplication.getInstance().userInfo.setUseMoney(jsonObjectFunds.getString("Use_Money"));
                // A new object is built on every successful response and is attached to userInfo
                // only at the end. A parse failure in InvestCount or BorrowCount therefore leaves
                // the previous account object in place.
                UserInvestBorrowAccount userInvestBorrowAccount = new UserInvestBorrowAccount();
                userInvestBorrowAccount.setAccountUserTotal(jsonObjectFunds.getString("AccountUserTotal"));
                userInvestBorrowAccount.setE_Money(jsonObjectFunds.getString("emoney_use"));
                userInvestBorrowAccount.setUse_Money(jsonObjectFunds.getString("Use_Money"));
                userInvestBorrowAccount.setAccountUserFreeze(jsonObjectFunds.getString("AccountUserFreeze"));
                userInvestBorrowAccount.setAccountUserDuein(jsonObjectFunds.getString("AccountUserDuein"));
                userInvestBorrowAccount.setAccountUserWaitRepayment(jsonObjectFunds.getString("AccountUserWaitRepayment"));
                // 投资
                JSONObject jsonObjectInvest = jsonObject.getJSONObject("Data").getJSONObject("InvestCount");
                userInvestBorrowAccount.setInvestTenderValidMoney(jsonObjectInvest.getString("Tender_Valid_Money"));
                userInvestBorrowAccount.setInvestTotalCollectionCapital(jsonObjectInvest.getString("TotalCollection_Capital"));
                userInvestBorrowAccount.setInvestTotalAwardMoney(jsonObjectInvest.getString("TotalAward_Money"));
                userInvestBorrowAccount.setInvestTotalDueinCapital(jsonObjectInvest.getString("TotalDuein_Capital"));
                userInvestBorrowAccount.setInvestTotalWaitDueinCapital(jsonObjectInvest.getString("TotalWait_Duein_Capital"));
                userInvestBorrowAccount.setInvestWaitCollectionTime(jsonObjectInvest.getString("Wait_Collection_Time"));
                userInvestBorrowAccount.setInvestInterestCost(jsonObjectInvest.getString("InterestCost"));
                userInvestBorrowAccount.setInvestNetvalue(jsonObjectInvest.getString("netvalue"));
                userInvestBorrowAccount.setInvestBorrowNetvalueNorepayment(jsonObjectInvest.getString("borrow_netvalue_norepayment"));
                // 借款
                JSONObject jsonObjectBorrow = jsonObject.getJSONObject("Data").getJSONObject("BorrowCount");
                userInvestBorrowAccount.setBorrowBorrowValidMoney(jsonObjectBorrow.getString("Borrow_Valid_Money"));
                userInvestBorrowAccount.setBorrowRepayment(jsonObjectBorrow.getString("Repayment"));
                userInvestBorrowAccount.setBorrowRepaymentCapital(jsonObjectBorrow.getString("Repayment_Capital"));
                userInvestBorrowAccount.setBorrowWaitRepayment(jsonObjectBorrow.getString("Wait_Repayment"));
                userInvestBorrowAccount.setBorrowNearValidRepaymentCapitalTotal(jsonObjectBorrow.getString("Near_Valid_Repayment_Capital_Total"));
                userInvestBorrowAccount.setBorrowWaitRepaymentTime(jsonObjectBorrow.getString("Wait_Repayment_Time"));
                userInvestBorrowAccount.setBorrowOneCreditUse(jsonObjectBorrow.getString("One_Credit_Use"));
                userInvestBorrowAccount.setBorrowOneCreditTotal(jsonObjectBorrow.getString("One_Credit_Total"));

                BaseApplication.getInstance().userInfo.setInvestBorrowAccount(userInvestBorrowAccount);

                activity.refreshFundViews();
                // 刷新成功
                if (activity.refreshScrollView.isRefreshing()) {
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-zero code leaves userInfo untouched and shows the server's message.
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Parse errors are only logged with no toast for the user, and execution falls through
            // to the cleanup below.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
        // Runs after both the parsed branches and the catch, so the refresh spinner and the
        // loading dialog close whichever branch was taken.
        activity.refreshScrollView.onRefreshComplete();
        activity.loadingDialog.hide();
    }
}
