/*
 * Fills the withdrawal form from the account-info reply. On Code "0" it builds selectedBank from
 * the first entry of UserBanklist and shows the bank logo, name, masked card number, withdrawable
 * amount, e-money label, maximum-amount hint and rule text. Code "50007" shows a dialog that
 * cannot be cancelled, offering CloseLockClickListener or CancelClickListener. A network failure
 * or any other code shows a message and finishes the activity. A parse error is only logged and
 * leaves the activity open.
 */
package com.drasator.esd.activity;

import android.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.domain.Bank;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class WithdrawalAccountInfoHandler extends JsonResponseHandler {

    final MyEAccountWithdrawalActivity activity;

    WithdrawalAccountInfoHandler(MyEAccountWithdrawalActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        activity.progressDialog.hide();
        activity.finish();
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
                // An empty UserBanklist makes getJSONObject(0) throw JSONException, which lands in
                // the catch and leaves the form partly filled.
                activity.selectedBank = new Bank();
                JSONObject bank = jo.getJSONObject("Data")
                        .getJSONArray("UserBanklist").getJSONObject(0);

                activity.selectedBank.setBankID(bank.getString("CashBank.BankID"));
                activity.selectedBank.setBankName(bank.getString("CashBank.BankName"));
                activity.selectedBank.setBranchProvince(bank.getString("CashUserBank.Branch_Province"));
                activity.selectedBank.setBranchCity(bank.getString("CashUserBank.Branch_City"));
                activity.selectedBank.setBranch(bank.getString("CashUserBank.Branch"));
                activity.selectedBank.setBankCardID(bank.getString("CashUserBank.BankCard_ID"));
                if (jo.getJSONObject("Data").getJSONObject("VIPModulelist").getString("Account.CashAppointment").equals("N")) {
                    activity.appointmentLayout.setVisibility(View.GONE);
                }
                activity.appointmentLayout.setVisibility(View.GONE);
                // The drawable name is built from the lower-cased bank id; getIdentifier returns 0
                // when no such drawable exists.
                int bankImageID = activity.getResources().getIdentifier("ic_bank_" + activity.selectedBank.getBankID().toLowerCase(), "drawable", activity.getPackageName());
                Log.e("xxx", bankImageID + "");
                activity.bankLogoView.setImageResource(bankImageID);
                activity.bankNameText.setText(activity.selectedBank.getBankName());
                // The first four and last three characters stay visible, with AppUtils.stars given
                // the length minus seven between them. For example, a 16-digit card gives
                // substring(0, 4), stars(9) and substring(13, 16).
                activity.bankCardText.setText(activity.selectedBank.getBankCardID().substring(0, 4)
                        + AppUtils.stars(activity.selectedBank.getBankCardID().length() - 7)
                        + activity.selectedBank.getBankCardID().substring(activity.selectedBank.getBankCardID().length() - 3, activity.selectedBank.getBankCardID().length()));

                activity.useMoneyText.setText("目前可提现金额：￥"
                        + AppUtils.formatMoney(jo.getJSONObject("Data").getJSONObject("NetValuelist")
                        .getString("User.netvalueonly")) + "元");
                // The e-money shown comes from the shared userInfo rather than this reply, so it
                // reflects whatever AwardExchangeHandler last stored there.
                activity.eMoneyCheckBox.setText("启用e元抵扣提现费(可用e元为 " + AppUtils.formatMoney(BaseApplication.  getInstance().userInfo.geteMoney()) + " e元)");
                // parseDoubleSafe turns CashOneMoney into maxMoney, which is echoed back as the
                // input hint.
                activity.maxMoney = AppUtils.parseDoubleSafe(jo.getJSONObject("Data").getJSONObject("VIPModulelist").getString("Account.CashOneMoney"));
                activity.withdrawalMoneyEdit.setHint("最高低于" + AppUtils.formatMoney(String.valueOf(activity.maxMoney)) + "元");
                activity.ruleText.setText(Html
                        .fromHtml(jo.getString("HelpRule")));
            } else if (code.equals("50007")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("\n您已开启提现锁，请关闭提现锁后方可提现！\n");

                builder.setPositiveButton("关闭提现锁", new CloseLockClickListener(this));

                builder.setNegativeButton("取消", new CancelClickListener(this));

                // Because the dialog cannot be cancelled, the user must pick a button, and both
                // buttons finish this activity.
                builder.setCancelable(false).create().show();

            } else {
                // Any other code closes the form after showing the server's message.
                Toast.makeText(activity, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } catch (JSONException e) {

            // Only logged, so the activity stays open with whatever fields were set before the
            // error.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
