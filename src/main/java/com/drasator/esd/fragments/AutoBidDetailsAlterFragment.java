/*
 * Builds the screen for editing the account's auto-bid settings. Each time it becomes visible it
 * fills its form from the shared user info in BaseApplication and rebuilds the list of stored bid
 * rules. It handles the start and end date pickers, opening the rule-adding screen, and the save
 * button. On save it puts the form values and an Md5Util.md5Hex of the trade password into one
 * JSON object, passes the JSON text through AesCipher.encrypt into a single "SendMsg" parameter,
 * and posts it with PhoneApi under ajaxAction. The host must be AutoBidActivity, because the code
 * casts to it to reach switchAutoBid.
 */
package com.drasator.esd.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.AutoBidActivity;
import com.drasator.esd.activity.AutoBidRulesActivity;
import com.drasator.esd.domain.BidRule;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动投标修改的界面
 *
 */
public class AutoBidDetailsAlterFragment extends Fragment implements View.OnClickListener{
    private TextView rankText;
    private EditText dailyInvestSumEdit;
    private EditText reservedMoneyEdit;
    private EditText tradePasswordEdit;
    private LinearLayout bidRulesLayout;
    private TextView investRuleText;
    Dialog progressDialog;
    Button dateStartButton;
    Button dateEndButton;
    /**
     * Action name used by sendRequest for every post from this fragment; it matches the "Module"
     * value written into the JSON.
     */
    private String ajaxAction = "Ajax_SetAutoTenderMasterSwitch";
    /**
     * The calendar is read once, when the fragment is created, so both date pickers always open on
     * that day. The month is zero-based, as Calendar.MONTH returns it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private int year = calendar.get(Calendar.YEAR);
    private int month = calendar.get(Calendar.MONTH);
    private int day = calendar.get(Calendar.DAY_OF_MONTH);
    Handler handler = new UpdateHandler(this);

    /**
     * Each date button has its own listener: the start picker uses startDateListener and the end
     * picker uses endDateListener.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new AutoBidAlterStartDateListener(this);

    private DatePickerDialog.OnDateSetListener endDateListener = new AutoBidAlterEndDateListener(this);

    /**
     * 自动投标规则中投标规则添加的提示信息跳转到自动投标规则UI
     */
    private SpannableString createRuleHintText() {
        AutoBidAlterRulesDescribeListener clicker = new AutoBidAlterRulesDescribeListener(this);
        // The remaining count is the rule limit minus the rules already stored. For example, a
        // limit of 5 with 2 rules gives "您还可以添加3条…".
        SpannableString ss = new SpannableString("您还可以添加" + (BaseApplication.getInstance().userInfo.getBidRuleCount() - BaseApplication.getInstance().userInfo.bidRuleList.size()) + "条自动投标规则。点击可查看自动投标规则　");
        // The range runs from length-7 up to, but not including, length-1. It covers the six
        // characters 自动投标规则 and leaves out the trailing full-width space.
        int start = ss.length() - 7;
        int end = ss.length() - 1;
        // The clickable span does nothing on tap unless the TextView has LinkMovementMethod, which
        // showAutoBidInfo sets.
        ss.setSpan(new AutoBidAddClickableSpan(this, clicker), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xFF0000FF), start, end, 0xFF000000);
        return ss;
    }

    /**
     * 刷新自动规则的数据
     */
    private void refreshRuleList() {
        // Clearing first lets this run again after a rule change without duplicating rows.
        bidRulesLayout.removeAllViews();
        for (int i = 0; i < BaseApplication.getInstance().userInfo.bidRuleList.size(); i++) {
            BidRule rule = BaseApplication.getInstance().userInfo.bidRuleList.get(i);
            LinearLayout itemView = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.inflate_bid_rule_item, null);
            // The tag holds the rule id and its list position joined by a comma. For example, id
            // 17 at index 0 gives "17,0".
            itemView.setTag(rule.getId() + "," + i);
            bidRulesLayout.addView(itemView);
            TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
            TextView stateText = (TextView) itemView.findViewById(R.id.tv_state);
            if (rule.isStartRule()) {
                stateText.setText("已开启");
                stateText.setTextColor(getActivity().getResources().getColor(R.color.yellow));
            } else {
                stateText.setText("已关闭");
                stateText.setTextColor(getActivity().getResources().getColor(R.color.black4));
            }
            // Titles number the rules by their position in the list, counted from 1, not by rule
            // id.
            titleText.setText("投标规则" + (i + 1));
            itemView.setOnClickListener(new AutoBidAlterRuleClickListener(this, rule, titleText));
        }
    }

    /**
     * 刷新自动投标信息
     */
    private void showAutoBidInfo() {
        ((AutoBidActivity) getActivity()).switchAutoBid.setChecked(BaseApplication.getInstance().userInfo.getAutoBid().isAutoBid());
        // The stored amount is copied only when it parses above zero. Otherwise the field is left
        // blank, and save then sends an empty string.
        if (AppUtils.parseDoubleSafe(BaseApplication.getInstance().userInfo.getAutoBid().getEverydayInvestSum()) > 0) {
            dailyInvestSumEdit.setText(BaseApplication.getInstance().userInfo.getAutoBid().getEverydayInvestSum());
        } else {
            dailyInvestSumEdit.setText("");
        }
        if (AppUtils.parseDoubleSafe(BaseApplication.getInstance().userInfo.getAutoBid().getReservedMoney()) > 0) {
            reservedMoneyEdit.setText(BaseApplication.getInstance().userInfo.getAutoBid().getReservedMoney());
        } else {
            reservedMoneyEdit.setText("");
        }
        String startDate = "";
        String endDate = "";
        // The stored date is read as compact YYYYMMDD and shown as YYYY-MM-DD by slicing 4-2-2. A
        // value shorter than 8 characters leaves the button blank. Save reverses this by removing
        // the hyphens.
        if (BaseApplication.getInstance().userInfo.getAutoBid().getAutoBidTimeStart().length() >= 8) {
            startDate = BaseApplication.getInstance().userInfo.getAutoBid().getAutoBidTimeStart().substring(0, 4) + "-" + BaseApplication.getInstance().userInfo.getAutoBid().getAutoBidTimeStart().substring(4, 6) + "-" + BaseApplication.getInstance().userInfo.getAutoBid().getAutoBidTimeStart().substring(6, 8);
        }
        if (BaseApplication.getInstance().userInfo.getAutoBid().getAutoBidTimeEnd().length() >= 8) {
            endDate = BaseApplication.getInstance().userInfo.getAutoBid().getAutoBidTimeEnd().substring(0, 4) + "-" + BaseApplication.getInstance().userInfo.getAutoBid().getAutoBidTimeEnd().substring(4, 6) + "-" + BaseApplication.getInstance().userInfo.getAutoBid().getAutoBidTimeEnd().substring(6, 8);
        }
        // The rank line is hidden unless the rank parses above zero.
        if (AppUtils.parseDoubleSafe(BaseApplication.getInstance().userInfo.getAutoBid().getAutotenderUserRuleRank()) <= 0) {
            rankText.setVisibility(View.GONE);
        } else {
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("您当前排名" + BaseApplication.getInstance().userInfo.getAutoBid().getAutotenderUserRuleRank() + "位");
        }
        dateStartButton.setText(startDate);
        dateEndButton.setText(endDate);
        // The password field is cleared on every refresh, so it must be typed again before each
        // save.
        tradePasswordEdit.setText("");
        investRuleText.setText(createRuleHintText());
        // This is needed for the ClickableSpan in the hint to receive taps.
        investRuleText.setMovementMethod(LinkMovementMethod.getInstance());
        refreshRuleList();
    }

    /**
     * 绑定资源
     */
    private void bindViews(View view) {
        // The loading dialog cannot be dismissed by the user; save shows it before posting.
        progressDialog = AppUtils.createLoadingDialog(getActivity(), "");
        progressDialog.setCancelable(false);
        rankText = (TextView) view.findViewById(R.id.tv_rank);
        dailyInvestSumEdit = (EditText) view.findViewById(R.id.et_everyday_invest_sum);
        reservedMoneyEdit = (EditText) view.findViewById(R.id.et_reserved_money);
        dateStartButton = (Button) view.findViewById(R.id.btn_date_start);
        dateEndButton = (Button) view.findViewById(R.id.btn_date_end);
        tradePasswordEdit = (EditText) view.findViewById(R.id.et_trade_password);
        bidRulesLayout = (LinearLayout) view.findViewById(R.id.ll_bid_rules);
        investRuleText = (TextView) view.findViewById(R.id.tv_invest_rule_illustrate);
        dateStartButton.setOnClickListener(this);
        dateEndButton.setOnClickListener(this);
        // The add-rule row and the save button go through the same onClick switch as the date
        // buttons.
        view.findViewById(R.id.ll_auto_bid_rule_add).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * 发送请求
     */
    private void sendRequest(RequestParams params) {
        // The server reply is handled by AutoBidAlterResponseHandler, which receives this
        // fragment.
        PhoneApi.post(ajaxAction, params, new AutoBidAlterResponseHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_bid_details, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the rule list is rebuilt after AutoBidRulesActivity returns OK; the other form
        // fields keep their current values. Any result other than OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            bidRulesLayout.removeAllViews();
            refreshRuleList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The host switches fragments by hide/show, so each reveal reloads the form from the
        // shared data.
        if (!hidden) {
            showAutoBidInfo();
        }
    }

    @Override
    public void onResume() {
        // A hidden fragment is not refreshed on resume; it refreshes later through onHiddenChanged
        // when it is shown.
        if (!isHidden()) {
            showAutoBidInfo();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date_start:
                // The picker opens on the captured year/month/day, not on the date currently shown
                // on the button.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), startDateListener, year, month, day);
                // A neutral "清空" button is added next to the picker's own buttons.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清空", new AutoBidAlterDialogPositiveListener(this));
                dialog.show();
                AppUtils.hideKeyboard(getActivity(), v);
                break;
            case R.id.btn_date_end:
                DatePickerDialog dialog2 = new DatePickerDialog(getActivity(), endDateListener, year, month, day);
                dialog2.setButton(DialogInterface.BUTTON_NEUTRAL, "清空", new AutoBidAlterDialogNegativeListener(this));
                dialog2.show();
                AppUtils.hideKeyboard(getActivity(), v);
                break;
            case R.id.ll_auto_bid_rule_add:
                // The limit counts as reached when the stored rules are equal to or more than
                // getBidRuleCount. Otherwise the rules screen opens with flag 2 and request code
                // 1, and its result returns to onActivityResult.
                if (BaseApplication.getInstance().userInfo.getBidRuleCount() <= BaseApplication.getInstance().userInfo.bidRuleList.size()) {
                    Toast.makeText(getActivity(), "您的投标规则已达上限", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AutoBidRulesActivity.class);
                    intent.putExtra("flag", 2);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.btn_save:
                String dailyInvestSumStr = dailyInvestSumEdit.getText().toString();
                String reservedMoneyStr = reservedMoneyEdit.getText().toString();
                String startDate = dateStartButton.getText().toString();
                String endDate = dateEndButton.getText().toString();
                String tradePassStr = tradePasswordEdit.getText().toString();
                // The trade password is the only field checked. The amounts and dates may be empty
                // and are sent as they are.
                if (tradePassStr.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入交易密码", Toast.LENGTH_LONG).show();
                    break;
                }
                progressDialog.show();
                RequestParams params = new RequestParams();
                JSONObject json = new JSONObject();
                try {
                    json.put("Module", "SetAutoTenderMasterSwitch");
                    json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                    json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                    json.put("time", AppUtils.currentTimestamp());
                    // The password is sent only as its md5Hex value, never as typed.
                    json.put("paypassword", Md5Util.md5Hex(tradePassStr));
                    // Removing the hyphens turns YYYY-MM-DD back into YYYYMMDD; an empty button
                    // text stays empty.
                    json.put("starttime", startDate.replace("-", ""));
                    json.put("stoptime", endDate.replace("-", ""));
                    // The on/off state comes from the host activity's switch, sent as the string
                    // "true" or "false".
                    json.put("status", ((AutoBidActivity)getActivity()).switchAutoBid.isChecked()+"");
                    json.put("daytendermoney", dailyInvestSumStr);
                    json.put("holdmoney", reservedMoneyStr);
                    json.put("flag", BaseApplication.getInstance().userInfo.getAutoBid().getFlag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole JSON text becomes one encrypted parameter; no field is sent on its
                // own.
                params.put("SendMsg", AesCipher.encrypt(json.toString()));
                sendRequest(params);
                break;
        }
    }
}
