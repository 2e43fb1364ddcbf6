/*
 * Handles the response to a borrow-detail request made by ProjectDetailsActivity. On success it
 * decrypts the body with AesCipher and parses it, and when Code is "0" it builds a new Borrow from
 * the Data object. It then sets the invest button and status label from the strStatusOperater and
 * strStatus codes, shows the remaining amount, and hands the whole response to the three tab
 * fragments. A non-zero Code shows ResultMsg and closes the activity, and a transport failure
 * shows an error toast and closes it as well.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.domain.Borrow;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class BorrowDetailHandler extends JsonResponseHandler {
    /**
     * Activity whose borrow field, views, dialog and fragments this handler writes.
     */
    final ProjectDetailsActivity activity;

    BorrowDetailHandler(ProjectDetailsActivity projectDetailsActivity) {
        activity = projectDetailsActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {

        Toast.makeText(activity, "获取数据失败",Toast.LENGTH_SHORT).show();
        // finish only schedules the close, so the dialog hide on the next line still runs.
        activity.finish();
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
        // Hidden before parsing, so the dialog goes away on every success path, including when the
        // JSON cannot be read.
        activity.loadingDialog.hide();
        // The body bytes are turned into a String with the platform default charset before
        // decryption.
        String response =  AesCipher.decrypt(new String(content));
        try {

            JSONObject result =new JSONObject(response);
            Log.e("xxx", result.toString());
            AppUtils.logLongString(response);
            // getString throws JSONException when Code is missing; the catch below then only logs
            // it.
            if(result.getString("Code").equals("0"))
            {
                JSONObject jsonObject = result.getJSONObject("Data");
                // A fresh Borrow replaces any earlier one; if a later getString throws, the
                // activity keeps this partly filled object.
                activity.borrow=new Borrow();
                activity.borrow.setUserId(jsonObject.getString("User_ID"));
                activity.borrow.setBorrowId(jsonObject.getString("Borrow_ID"));
                activity.borrow.setBorrowType(jsonObject.getString("Borrow_Type"));
                activity.borrow.setBorrowName(jsonObject.getString("Borrow_Name"));
                activity.borrow.setBorrowBorrower(jsonObject.getString("User_Name"));
                activity.borrow.setBorrowRepaymentStyle(jsonObject.getString("Repayment_Style"));
                activity.borrow.setBorrowRepaymentStatus(jsonObject.getString("Prepayment_Status"));
                activity.borrow.setBorrowPeriod(jsonObject.getString("Borrow_Limit"));
                activity.borrow.setBorrowYearRate(jsonObject.getString("Year_Rate"));
                activity.borrow.setBorrowMoney(jsonObject.getString("Valid_Money"));
                activity.borrow.setBorrowStatus(jsonObject.getString("strStatus"));
                activity.borrow.setBorrowStatusOperater(jsonObject.getString("strStatusOperater"));
                activity.borrow.setInvestTotalMoney(jsonObject.getString("Invest_Money"));
                activity.borrow.setAutoVerify(jsonObject.getString("Auto_Verify"));
                activity.borrow.setFlag(jsonObject.getString("flag"));
                String borrowStatusOperater = activity.borrow.getBorrowStatusOperater();
                // Operator codes "0", "1" and "2" show the button with different labels and hide
                // descView; any other code hides only the button.
                switch(borrowStatusOperater){
                    case "0":
                        activity.investButton.setVisibility(View.VISIBLE);
                        activity.descView.setVisibility(View.GONE);
                        activity.investButton.setText("投资");
                        break;
                    case "1":
                        activity.investButton.setVisibility(View.VISIBLE);
                        activity.descView.setVisibility(View.GONE);
                        activity.investButton.setText("撤标");
                        break;
                    case "2":
                        activity.investButton.setVisibility(View.VISIBLE);
                        activity.descView.setVisibility(View.GONE);
                        activity.investButton.setText("结标");
                        break;
                    default:
                        activity.investButton.setVisibility(View.GONE);
                        break;
                }
                String borrowStatus = activity.borrow.getBorrowStatus();
                // Runs after the first switch, so a status from "3" to "10" shows descView even
                // when that switch hid it; for example operator "0" and status "7" show both the
                // button and the label.
                switch(borrowStatus){
                    case "3":
                        activity.descView.setVisibility(View.VISIBLE);
                        activity.descView.setText("待复审中");
                        break;
                    case "4":
                        activity.descView.setVisibility(View.VISIBLE);
                        activity.descView.setText("复审中");
                        break;
                    case "5":
                        activity.descView.setVisibility(View.VISIBLE);
                        activity.descView.setText("无效标");
                        break;
                    case "6":
                        activity.descView.setVisibility(View.VISIBLE);
                        activity.descView.setText("自动投标中");
                        break;
                    case "7":
                        activity.descView.setVisibility(View.VISIBLE);
                        activity.descView.setText("已还清");
                        break;
                    case "8":
                        activity.descView.setVisibility(View.VISIBLE);
                        activity.descView.setText("复审成功");
                        break;
                    case "9":
                        activity.descView.setVisibility(View.VISIBLE);
                        activity.descView.setText("已过期");
                        break;
                    case "10":
                        activity.descView.setVisibility(View.VISIBLE);
                        activity.descView.setText("投标中");
                        break;
                    default:
                        // An unlisted status hides the label, overriding nothing the first switch
                        // showed.
                        activity.descView.setVisibility(View.GONE);
                        break;
                }

                // Remaining amount is Valid_Money minus Invest_Money; for example 10000 minus 2500
                // gives 7500.0, which is passed to formatMoney as "7500.0".
                double remainingMoney = AppUtils.parseDoubleSafe(activity.borrow.getBorrowMoney())- AppUtils.parseDoubleSafe(activity.borrow.getInvestTotalMoney());
                // An overfunded borrow, such as 1000 minus 1200, would be negative, so the text is
                // fixed at 0.00.
                if(remainingMoney<0)
                    activity.remainingMoneyView.setText("剩余金额(元)：￥0.00");
                else
                    activity.remainingMoneyView.setText("剩余金额(元)：￥"+AppUtils.formatMoney(String.valueOf(remainingMoney)));
                // Each fragment receives the full response object, not only Data, and is called
                // after activity.borrow is filled.
                activity.bidInfoFragment.onJsonLoaded(result);
                activity.repaymentInfoFragment.onJsonLoaded(result);
                activity.bidRecordFragment.onJsonLoaded(result);


            }
            else
            {
                Toast.makeText(activity, result.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                // A server-side error closes the detail screen after the toast.
                activity.finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }

    }
}
