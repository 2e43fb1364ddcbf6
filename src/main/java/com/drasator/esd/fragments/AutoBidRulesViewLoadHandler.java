/*
 * Fills a read-only view of one auto-bid rule from the server's reply. onSuccess decrypts the body
 * with AesCipher.decrypt and parses it. On Code "0" it hides the loading dialog, copies the first
 * entry of Data.list into fragment.bidRule, and then writes the displayed text by reading that
 * rule back. Bid-type names and codes from Data.dt_borrowtype go into two fragment lists whose
 * matching indices build the bid-type label. A non-zero Code shows ResultMsg, and a request
 * failure closes the activity.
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

class AutoBidRulesViewLoadHandler extends JsonResponseHandler {
    final AutoBidRulesViewFragment fragment;


    AutoBidRulesViewLoadHandler(AutoBidRulesViewFragment autoBidRulesViewFragment) {
        fragment = autoBidRulesViewFragment;
    }

    @Override
    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
        // A failed request ends the screen after the toast instead of showing an empty view.
        fragment.getActivity().finish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String responseBodyStr = AesCipher.decrypt(new String(responseBody));
        try {
            JSONObject jsonObject = new JSONObject(responseBodyStr);
            Log.e("xxx", responseBodyStr);
            if (jsonObject.getString("Code").equals("0")) {
                fragment.loadingDialog.hide();
                // Only the first rule is read. An empty Data.list throws JSONException into the
                // catch below, and no field is filled.
                JSONObject jsonObject1 = jsonObject.getJSONObject("Data").getJSONArray("list").getJSONObject(0);
                // Status "1" sets the start flag to true; every other value sets it to false.
                fragment.bidRule.setStartRule(jsonObject1.getString("Status").equals("1"));
                fragment.bidRule.setMonenyLimit(jsonObject1.getString("Tender_Type"));
                fragment.bidRule.setMonenyMax(jsonObject1.getString("Tender_Money"));
                fragment.bidRule.setMonenyInvest(jsonObject1.getString("BorrowUseMoney"));
                // White "2" with black "2" gives relation type "0", both "1" gives "1", and white
                // "2" with black "1" gives "2". White "1" with black "2" matches none of these and
                // leaves the earlier value.
                if (jsonObject1.getString("FriendWhiteList").equals("2") && jsonObject1.getString("FriendBlackList").equals("2")) {
                    fragment.bidRule.setRelationType("0");
                }
                if (jsonObject1.getString("FriendWhiteList").equals("1") && jsonObject1.getString("FriendBlackList").equals("1")) {
                    fragment.bidRule.setRelationType("1");
                }
                if (jsonObject1.getString("FriendWhiteList").equals("2") && jsonObject1.getString("FriendBlackList").equals("1")) {
                    fragment.bidRule.setRelationType("2");
                }
                fragment.bidRule.setOverdueNumber(jsonObject1.getString("BeOverdue_Number"));
                fragment.bidRule.setIntegrityLevel(jsonObject1.getString("Credit_Rank"));
                fragment.bidRule.setRepaymentMode(jsonObject1.getString("Repayment_Style"));
                fragment.bidRule.setBorrowDateStart(jsonObject1.getString("BorrowLimit_Start"));
                fragment.bidRule.setBorrowDateEnd(jsonObject1.getString("BorrowLimit_Stop"));
                fragment.bidRule.setYeayEarningsStart(jsonObject1.getString("Profit_Start"));
                fragment.bidRule.setYeayEarningsEnd(jsonObject1.getString("Profit_Stop"));
                fragment.bidRule.setBidTypeLimit(jsonObject1.getString("Borrow_Type"));
                fragment.statusSwitch.setChecked(fragment.bidRule.isStartRule());
                // Tender_Type sets both money labels. "1" shows the cap as stored, "2" appends "%"
                // so "50" shows "50%", and "3" hides the maximum row although its text is still
                // filled. In every case, a cap that AppUtils.parseDoubleSafe reads as zero or less
                // shows 不限制.
                switch (fragment.bidRule.getMonenyLimit()) {
                    case "1":
                        fragment.moneyLimitText.setText("限制最高投资金额");
                        fragment.moneyMaxText.setText(AppUtils.parseDoubleSafe(fragment.bidRule.getMonenyMax()) <= 0 ? "不限制" : fragment.bidRule.getMonenyMax());
                        break;
                    case "2":
                        fragment.moneyLimitText.setText("按照所投标的百分比");
                        fragment.moneyMaxText.setText(AppUtils.parseDoubleSafe(fragment.bidRule.getMonenyMax()) <= 0 ? "不限制" : fragment.bidRule.getMonenyMax() + "%");
                        break;
                    case "3":
                        fragment.moneyLimitText.setText("可用余额全部投资");
                        fragment.moneyMaxLayout.setVisibility(View.GONE);
                        fragment.moneyMaxText.setText(AppUtils.parseDoubleSafe(fragment.bidRule.getMonenyMax()) <= 0 ? "不限制" : fragment.bidRule.getMonenyMax());
                        break;
                }
                // An invest amount read as zero or less shows 不限 instead of the number.
                if (AppUtils.parseDoubleSafe(fragment.bidRule.getMonenyInvest()) <= 0) {
                    fragment.moneyInvestText.setText("不限");
                } else {
                    fragment.moneyInvestText.setText(fragment.bidRule.getMonenyInvest());
                }
                switch (fragment.bidRule.getRelationType()) {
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
                // The value "-1" shows 无限制 for both the overdue count and the credit rank. Any
                // other rank gets 级 appended, so "2" shows "2级".
                fragment.overdueNumberText.setText(fragment.bidRule.getOverdueNumber().equals("-1") ? "无限制" : fragment.bidRule.getOverdueNumber());
                fragment.integrityLevelText.setText(fragment.bidRule.getIntegrityLevel().equals("-1") ? "无限制" : (fragment.bidRule.getIntegrityLevel()) + "级");
                switch (fragment.bidRule.getRepaymentMode()) {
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
                // A bound of "0" shows 不限; otherwise it gets days for Repayment_Style "3" and
                // months for any other style. For example, start "0", end "12" and style "4" give
                // "不限 至 12个月".
                String startRuleTime = fragment.bidRule.getBorrowDateStart().equals("0") ? "不限" : fragment.bidRule.getBorrowDateStart() + (fragment.bidRule.getRepaymentMode().equals("3") ? "天" : "个月");
                String endRuleTime = fragment.bidRule.getBorrowDateEnd().equals("0") ? "不限" : fragment.bidRule.getBorrowDateEnd() + (fragment.bidRule.getRepaymentMode().equals("3") ? "天" : "个月");
                fragment.dateLimitText.setText(startRuleTime + " 至 " + endRuleTime);
                // Each yield bound goes through AppUtils.formatDecimal before "%" is appended, and
                // the two are joined with " 至 ".
                String withTwoPointStart = AppUtils.formatDecimal(fragment.bidRule.getYeayEarningsStart());
                String withTwoPointEnd = AppUtils.formatDecimal(fragment.bidRule.getYeayEarningsEnd());
                fragment.earningsText.setText(withTwoPointStart + "% 至 " + withTwoPointEnd + "%");
                // The name goes into integrityLevelList and the code into bidTypeList in the same
                // step, so index i in both lists describes one bid type. Both lists are appended
                // to, not replaced.
                JSONArray dt_borrowtype = jsonObject.getJSONObject("Data").getJSONArray("dt_borrowtype");
                for (int i = 0; i < dt_borrowtype.length(); i++) {
                    fragment.integrityLevelList.add(dt_borrowtype.getJSONObject(i).getString("dt_borrowtypeName"));
                    fragment.bidTypeList.add(dt_borrowtype.getJSONObject(i).getString("dt_borrowtypeCode"));
                }
                StringBuffer sb = new StringBuffer();
                Log.e("xxx", fragment.bidRule.getBidTypeLimit());
                // Index 1 is logged only when dt_borrowtype holds at least two entries.
                if (fragment.bidTypeList.size() > 1) {
                    Log.e("xxx", fragment.bidTypeList.get(1));
                }
                // A bid type is listed when its code, minus "borrowtype_", occurs as a substring
                // of Borrow_Type. With codes borrowtype_1 and borrowtype_2 named A and B, and
                // Borrow_Type "2", sb is "、B" and deleteCharAt(0) leaves "B".
                for (int i = 0; i < fragment.integrityLevelList.size(); i++) {
                    if (fragment.bidRule.getBidTypeLimit().contains(fragment.bidTypeList.get(i).replace("borrowtype_", ""))) {
                        sb.append("、" + fragment.integrityLevelList.get(i));
                    }
                }
                fragment.bidTypeLimitText.setText(sb.length() > 0 ? sb.deleteCharAt(0).toString() : "");
            } else {
                Toast.makeText(fragment.getActivity(), jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                fragment.loadingDialog.hide();
            }
        } catch (JSONException e) {
            // A missing key stops filling at the failing read, and fields already written keep
            // their text.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
