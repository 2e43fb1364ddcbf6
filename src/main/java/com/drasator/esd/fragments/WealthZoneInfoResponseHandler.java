/*
 * Loads the borrowing parameters for WealthZoneBaseInfoFragment into the host WealthZoneActivity,
 * which holds them as shared state. With Code "0" it keeps the whole reply in params and copies
 * six limit strings from the Data object into activity fields. It then enables nextButton and
 * rebuilds seven option lists from arrays in Data, clearing each list before refilling it. A
 * failed request or a non-zero Code disables nextButton and shows a toast, while a JSON error is
 * only logged.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.activity.WealthZoneActivity;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WealthZoneInfoResponseHandler extends JsonResponseHandler {
    final WealthZoneBaseInfoFragment fragment;

    WealthZoneInfoResponseHandler(WealthZoneBaseInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        // On a failed request nextButton is disabled, so the flow cannot move on without the
        // parameters.
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_LONG).show();
        ((WealthZoneActivity) this.fragment.getActivity()).nextButton.setEnabled(false);
        fragment.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // i is only used as the counter of the last loop, over dt_Day.
        int i = 0;
        fragment.progressDialog.hide();
        String response = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            // "0" is the only success case. Each getJSONObject or getString call throws
            // JSONException on a missing key, and every field or list set before that key keeps
            // its new value.
            if (json.getString("Code").equals("0")) {
                ((WealthZoneActivity) fragment.getActivity()).params = json;
                ((WealthZoneActivity) fragment.getActivity()).maxIssueAmount = json
                        .getJSONObject("Data").getString("strBorrowAmount");
                ((WealthZoneActivity) fragment.getActivity()).minBorrowAmount = json
                        .getJSONObject("Data").getString("BorrowMoneyLow");
                ((WealthZoneActivity) fragment.getActivity()).maxAmount = json
                        .getJSONObject("Data").getString("eMoney_BorrowCost");
                ((WealthZoneActivity) fragment.getActivity()).rateLimit = json
                        .getJSONObject("Data").getString("BorrowRate");
                ((WealthZoneActivity) fragment.getActivity()).maxRateUpTo6Months = json
                        .getJSONObject("Data").getString("BorrowRate1_6");
                ((WealthZoneActivity) fragment.getActivity()).maxRateOver6Months = json
                        .getJSONObject("Data").getString("BorrowRate7_12");
                ((WealthZoneActivity) fragment.getActivity()).nextButton.setEnabled(true);
                String styleNameKey = "RepaymentStyleName";
                String styleValueKey = "RepaymentStyleValue";
                // Both repayment lists are cleared before refilling, so loading again replaces
                // their entries instead of appending to them.
                JSONArray styleArray = json.getJSONObject("Data").getJSONArray(
                        "RepaymentStyle");
                ((WealthZoneActivity) fragment.getActivity()).repaymentStyles.clear();
                ((WealthZoneActivity) fragment.getActivity()).repaymentStyleCodes.clear();
                // Both lists are filled in the same loop, so entry j of repaymentStyles pairs with
                // entry j of repaymentStyleCodes; for example, element 2 of RepaymentStyle
                // supplies its name and its value at index 2.
                for (int j = 0; j < styleArray.length(); j++) {
                    ((WealthZoneActivity) fragment.getActivity()).repaymentStyles
                            .add(styleArray.getJSONObject(j).getString(styleNameKey));
                    ((WealthZoneActivity) fragment.getActivity()).repaymentStyleCodes
                            .add(styleArray.getJSONObject(j).getString(styleValueKey));
                }
                // periodOptions comes from MonthsName in dt_LimitMonth, and periodCodes comes from
                // DayName in dt_LimitDay. They are filled by separate loops, so the two lists can
                // differ in length.
                String monthNameKey = "MonthsName";
                String dayNameKey = "DayName";
                String nameKey = "Name";
                JSONArray limitMonthArray = json.getJSONObject("Data").getJSONArray(
                        "dt_LimitMonth");
                ((WealthZoneActivity) this.fragment.getActivity()).periodOptions.clear();
                int k = 0;
                for (; k < limitMonthArray.length(); k++) {
                    ((WealthZoneActivity) fragment.getActivity()).periodOptions
                            .add(limitMonthArray.getJSONObject(k).getString(monthNameKey));
                }
                JSONArray limitDayArray = json.getJSONObject("Data").getJSONArray(
                        "dt_LimitDay");
                ((WealthZoneActivity) fragment.getActivity()).periodCodes.clear();
                int m = 0;
                for (; m < limitDayArray.length(); m++) {
                    ((WealthZoneActivity) fragment.getActivity()).periodCodes
                            .add(limitDayArray.getJSONObject(m).getString(dayNameKey));
                }
                // rateOptions takes the Name field of each dt_InvestHeight element, and
                // investAmountOptions below takes Name from dt_InvestLow.
                JSONArray investHeightArray = json.getJSONObject("Data").getJSONArray(
                        "dt_InvestHeight");
                ((WealthZoneActivity) fragment.getActivity()).rateOptions.clear();
                int n = 0;
                for (; n < investHeightArray.length(); n++) {
                    ((WealthZoneActivity) fragment.getActivity()).rateOptions
                            .add(investHeightArray.getJSONObject(n).getString(nameKey));
                }
                JSONArray investLowArray = json.getJSONObject("Data").getJSONArray(
                        "dt_InvestLow");
                ((WealthZoneActivity) fragment.getActivity()).investAmountOptions.clear();
                int p = 0;
                for (; p < investLowArray.length(); p++) {
                    ((WealthZoneActivity) fragment.getActivity()).investAmountOptions.add(investLowArray
                            .getJSONObject(p).getString(nameKey));
                }
                // This is the last array read. If dt_Day is missing, every list above has already
                // been rebuilt and nextButton is already enabled, but the JSONException is only
                // logged.
                JSONArray dayArray = json.getJSONObject("Data").getJSONArray(
                        "dt_Day");
                ((WealthZoneActivity) fragment.getActivity()).validTimeOptions.clear();
                // validTimeOptions reads DayName from dt_Day.
                for (; i < dayArray.length(); i++) {
                    ((WealthZoneActivity) fragment.getActivity()).validTimeOptions
                            .add(dayArray.getJSONObject(i).getString(dayNameKey));
                }
                // A successful load ends here without a toast.
                return;
            }
            // A non-zero Code shows ResultMsg and disables nextButton, just as a failed request
            // does.
            Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_LONG)
                    .show();
            ((WealthZoneActivity) fragment.getActivity()).nextButton.setEnabled(false);
            return;
        } catch (JSONException e) {
            // The catch leaves the activity fields, the lists and nextButton as they stood when
            // parsing stopped.
            Log.e("xxx", e.getMessage());
            e.printStackTrace();
        }
    }
}
