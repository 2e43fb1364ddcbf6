/*
 * Fills an editable auto-bid rule form from the server's reply. onSuccess hides the loading
 * dialog, decrypts the body with AesCipher.decrypt and parses it as JSON. When Code is "0", it
 * copies the first entry of Data.list into fragment.currentRule and then sets the form widgets by
 * reading that rule back, so the rule setters must run first. It also appends the credit-rank and
 * bid-type option lists from Data to the fragment, and the bid-type label is built from those
 * lists. A non-zero Code shows ResultMsg, and a failed request closes the activity.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AutoBidRulesAlterLoadHandler extends JsonResponseHandler {
    final AutoBidRulesAlterFragment fragment;

    AutoBidRulesAlterLoadHandler(AutoBidRulesAlterFragment autoBidRulesAlterFragment) {
        fragment = autoBidRulesAlterFragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The dialog is hidden before any parsing, so it closes even when the reply turns out not
        // to be valid JSON.
        fragment.loadingDialog.hide();
        String responseBodyStr = AesCipher.decrypt(new String(responseBody));
        try {
            JSONObject jsonObject = new JSONObject(responseBodyStr);
            Log.e("xxx", responseBodyStr);
            if (jsonObject.getString("Code").equals("0")) {
                // Only the first rule in Data.list is read. An empty list makes getJSONObject(0)
                // throw JSONException, which the catch below absorbs, leaving the form unfilled.
                JSONObject jsonObject1 = jsonObject.getJSONObject("Data").getJSONArray("list").getJSONObject(0);
                // Status "1" sets the start flag to true; any other value, including "0", sets it
                // to false.
                fragment.currentRule.setStartRule(jsonObject1.getString("Status").equals("1"));
                fragment.currentRule.setMonenyLimit(jsonObject1.getString("Tender_Type"));
                fragment.currentRule.setMonenyMax(jsonObject1.getString("Tender_Money"));
                fragment.currentRule.setMonenyInvest(jsonObject1.getString("BorrowUseMoney"));
                // The two list flags map to a relation type: white "2" with black "2" gives "0",
                // both "1" gives "1", and white "2" with black "1" gives "2". The pair white "1"
                // with black "2" matches no branch and leaves the rule's earlier relation type in
                // place.
                if (jsonObject1.getString("FriendWhiteList").equals("2") && jsonObject1.getString("FriendBlackList").equals("2")) {
                    fragment.currentRule.setRelationType("0");
                }
                if (jsonObject1.getString("FriendWhiteList").equals("1") && jsonObject1.getString("FriendBlackList").equals("1")) {
                    fragment.currentRule.setRelationType("1");
                }
                if (jsonObject1.getString("FriendWhiteList").equals("2") && jsonObject1.getString("FriendBlackList").equals("1")) {
                    fragment.currentRule.setRelationType("2");
                }
                fragment.currentRule.setOverdueNumber(jsonObject1.getString("BeOverdue_Number"));
                fragment.currentRule.setIntegrityLevel(jsonObject1.getString("Credit_Rank"));
                fragment.currentRule.setRepaymentMode(jsonObject1.getString("Repayment_Style"));
                fragment.currentRule.setBorrowDateStart(jsonObject1.getString("BorrowLimit_Start"));
                fragment.currentRule.setBorrowDateEnd(jsonObject1.getString("BorrowLimit_Stop"));
                fragment.currentRule.setYeayEarningsStart(jsonObject1.getString("Profit_Start"));
                fragment.currentRule.setYeayEarningsEnd(jsonObject1.getString("Profit_Stop"));
                fragment.currentRule.setBidTypeLimit(jsonObject1.getString("Borrow_Type"));
                fragment.currentRule.setFlag(jsonObject1.getString("FLAG"));
                fragment.statusSwitch.setChecked(fragment.currentRule.isStartRule());
                // Tender_Type chooses the label and hint for the maximum field. "1" is a money
                // cap, "2" is a percentage and also shows signText, and "3" hides the maximum row.
                // Any other value leaves these widgets unchanged.
                switch (fragment.currentRule.getMonenyLimit()) {
                    case "1":
                        fragment.moneyLimitText.setText("限制最高投资金额");
                        fragment.moneyMaxInput.setHint("不填写或设为0自动把所有可用余额投出");
                        break;
                    case "2":
                        fragment.moneyLimitText.setText("按照所投标的百分比");
                        fragment.moneyMaxInput.setHint("请输入限制最高百分比");
                        fragment.signText.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        fragment.moneyLimitText.setText("可用余额全部投资");
                        fragment.moneyMaxLayout.setVisibility(View.GONE);
                        break;
                }
                // A maximum that AppUtils.parseDoubleSafe reads as zero or less leaves the field
                // empty, so its hint shows. A value read as 500 puts the stored string back into
                // the field.
                fragment.moneyMaxInput.setText(AppUtils.parseDoubleSafe(fragment.currentRule.getMonenyMax()) <= 0 ? "" : fragment.currentRule.getMonenyMax());
                if (AppUtils.parseDoubleSafe(fragment.currentRule.getMonenyInvest()) <= 0) {
                    fragment.moneyInvestInput.setText("");
                } else {
                    fragment.moneyInvestInput.setText(fragment.currentRule.getMonenyInvest());
                }
                switch (fragment.currentRule.getRelationType()) {
                    case "0":
                        fragment.relationTypeText.setText("无限制");
                        break;
                    case "1":
                        fragment.relationTypeText.setText("白名单以内");
                        break;
                    case "2":
                        fragment.relationTypeText.setText("黑名单以外");
                        break;
                }
                // For "-1" only the hint is set and the input's text is not touched. Any other
                // value, including "0", is written as text.
                if (fragment.currentRule.getOverdueNumber().equals("-1")) {
                    fragment.overdueNumberInput.setHint("无限制");
                } else {
                    fragment.overdueNumberInput.setText(fragment.currentRule.getOverdueNumber());
                }
                // Credit_Rank "-1" shows 无限制; any other value gets the suffix 级, so "3" becomes
                // "3级".
                fragment.integrityLevelText.setText(fragment.currentRule.getIntegrityLevel().equals("-1") ? "无限制" : (fragment.currentRule.getIntegrityLevel()) + "级");
                switch (fragment.currentRule.getRepaymentMode()) {
                    case "0":
                        fragment.repaymentModeText.setText("月等额本息");
                        break;
                    case "3":
                        fragment.repaymentModeText.setText("天到期还本息");
                        break;
                    case "4":
                        fragment.repaymentModeText.setText("月还息到期还本");
                        break;
                }
                // A period of "0" shows 不限. Otherwise the unit follows Repayment_Style: days for
                // "3" and months for anything else. So start "6" with style "0" shows "6个月", and
                // with style "3" it shows "6天".
                String startRuleTime = fragment.currentRule.getBorrowDateStart().equals("0") ? "不限" : fragment.currentRule.getBorrowDateStart() + (fragment.currentRule.getRepaymentMode().equals("3") ? "天" : "个月");
                String endRuleTime = fragment.currentRule.getBorrowDateEnd().equals("0") ? "不限" : fragment.currentRule.getBorrowDateEnd() + (fragment.currentRule.getRepaymentMode().equals("3") ? "天" : "个月");
                fragment.dateStartButton.setText(startRuleTime);
                fragment.dateEndButton.setText(endRuleTime);
                fragment.earningsStartInput.setText(fragment.currentRule.getYeayEarningsStart());
                fragment.earningsEndInput.setText(fragment.currentRule.getYeayEarningsEnd());
                // These option lists are appended to, not replaced. Name and code are added in the
                // same step, so index i in each pair of lists refers to the same entry.
                JSONArray jSONArray1 = jsonObject.getJSONObject("Data").getJSONArray("dt_creditrank");
                for (int i2 = 0; i2 < jSONArray1.length(); i2++) {
                    fragment.integrityLevels.add(jSONArray1.getJSONObject(i2).getString("creditrankName"));
                    fragment.creditRankValues.add(jSONArray1.getJSONObject(i2).getString("creditrankCode"));
                }
                JSONArray jSONArray2 = jsonObject.getJSONObject("Data").getJSONArray("dt_borrowtype");
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    fragment.bidTypeNames.add(jSONArray2.getJSONObject(i2).getString("dt_borrowtypeName"));
                    fragment.bidTypeKeys.add(jSONArray2.getJSONObject(i2).getString("dt_borrowtypeCode"));
                }
                // A bid type is listed when its code, with "borrowtype_" removed, occurs as a
                // substring of Borrow_Type; each match adds "、" plus its name. With codes
                // borrowtype_1 to borrowtype_3 named A, B and C, and Borrow_Type "1,3", sb becomes
                // "、A、C" and deleteCharAt(0) leaves "A、C". No match leaves the label empty.
                StringBuffer sb = new StringBuffer();
                for (int i3 = 0; i3 < fragment.bidTypeNames.size(); i3++) {
                    if (fragment.currentRule.getBidTypeLimit().contains(fragment.bidTypeKeys.get(i3).replace("borrowtype_", ""))) {
                        sb.append("、" + fragment.bidTypeNames.get(i3));
                    }
                }
                fragment.bidTypeLimitText.setText(sb.length() > 0 ? sb.deleteCharAt(0).toString() : "");
            } else {
                Toast.makeText(fragment.getActivity(), jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing key stops filling at the failing read, and the fields already written stay
            // as they are.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }

    @Override
    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
        // A transport failure shows a toast and closes the host activity rather than leaving an
        // unfilled form open.
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
        fragment.getActivity().finish();
        fragment.loadingDialog.hide();
    }
}
