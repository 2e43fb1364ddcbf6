/*
 * Loads one auto-bid rule, lets the user edit it through pickers and text fields, and sends the
 * edited rule back to the server. onCreateView binds the views, then posts an encrypted
 * GetOneUserRule request for the "id" extra of the hosting activity's intent;
 * AutoBidRulesAlterLoadHandler receives the reply. Each picker row opens a dialog whose listener
 * object is built with this fragment and the shown item array. The OK button runs checkInput,
 * which copies the fields into editedRule only when every check passes. submitRule then turns the
 * labels into server codes and posts the encrypted SetAutoTenderUserRule request.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.BidRule;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoBidRulesAlterFragment extends Fragment implements View.OnClickListener {
    LinearLayout moneyMaxLayout;
    Switch statusSwitch;
    TextView moneyLimitText;
    EditText moneyMaxInput;
    EditText moneyInvestInput;
    TextView relationTypeText;
    EditText overdueNumberInput;
    TextView integrityLevelText;
    TextView repaymentModeText;
    Button dateStartButton;
    Button dateEndButton;
    EditText earningsStartInput;
    EditText earningsEndInput;
    TextView bidTypeLimitText;
    private EditText tradePasswordInput;
    TextView signText;
    Dialog loadingDialog;
    /**
     * Action names passed to PhoneApi.post. The "Module" value inside each encrypted payload is
     * the same name without the "Ajax_" prefix.
     */
    private String setRuleAction = "Ajax_SetAutoTenderUserRule";
    private String getRuleAction = "Ajax_GetOneUserRule";
    /**
     * Only getFlag is read from this rule here; its value goes out as "flag" in submitRule.
     */
    BidRule currentRule = new BidRule();
    /**
     * Filled by checkInput just before submitRule runs, and read back by submitRule for most of
     * the payload.
     */
    private BidRule editedRule = new BidRule();

    /**
     * These start empty and work as parallel tables. The index of a label in integrityLevels picks
     * the entry at the same index in creditRankValues. The i-th bidTypeNames entry pairs with the
     * i-th bidTypeKeys key.
     */
    ArrayList<String> integrityLevels = new ArrayList<>();
    ArrayList<String> creditRankValues = new ArrayList<>();
    ArrayList<String> bidTypeNames = new ArrayList<>();
    ArrayList<String> bidTypeKeys = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auto_bid_rules_add, container, false);
        // bindViews must run first, because requestRule shows loadingDialog and bindViews creates
        // it.
        bindViews(root);
        requestRule();
        return root;
    }

    private void bindViews(View root) {
        loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
        // Not cancelable, so back or an outside touch cannot close it while a load or save request
        // is pending.
        loadingDialog.setCancelable(false);

        statusSwitch = (Switch) root.findViewById(R.id.switch1);

        moneyLimitText = (TextView) root.findViewById(R.id.tv_money_limit);

        moneyMaxLayout = (LinearLayout) root.findViewById(R.id.ll_money_max);
        moneyMaxInput = (EditText) root.findViewById(R.id.et_money_max);
        moneyInvestInput = (EditText) root.findViewById(R.id.et_money_invest_sum);
        relationTypeText = (TextView) root.findViewById(R.id.tv_relation_type);
        overdueNumberInput = (EditText) root.findViewById(R.id.et_overdue_number);
        integrityLevelText = (TextView) root.findViewById(R.id.tv_integrity_level);
        repaymentModeText = (TextView) root.findViewById(R.id.tv_repayment_mode);
        dateStartButton = (Button) root.findViewById(R.id.btn_date_start);
        dateEndButton = (Button) root.findViewById(R.id.btn_date_end);
        earningsStartInput = (EditText) root.findViewById(R.id.et_earnings_start);
        earningsEndInput = (EditText) root.findViewById(R.id.et_earnings_end);
        bidTypeLimitText = (TextView) root.findViewById(R.id.tv_bid_type_limit);
        tradePasswordInput = (EditText) root.findViewById(R.id.et_trade_password);
        signText = (TextView) root.findViewById(R.id.tv_sign);

        // These five rows and the three buttons all route their clicks to onClick, which
        // dispatches on the view id.
        root.findViewById(R.id.ll_money_limit).setOnClickListener(this);
        root.findViewById(R.id.ll_relation_type).setOnClickListener(this);
        root.findViewById(R.id.ll_integrity_level).setOnClickListener(this);
        root.findViewById(R.id.ll_repayment_type).setOnClickListener(this);
        root.findViewById(R.id.ll_bid_type_limit).setOnClickListener(this);
        dateStartButton.setOnClickListener(this);
        dateEndButton.setOnClickListener(this);
        root.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                getActivity().finish();
                break;
            case R.id.ll_money_limit:
                final String[] modeItems = {"限制最高投资金额", "可用余额全部投资", "按照所投标的百分比"};
                // submitRule maps this choice by its text, not its index. These labels must match
                // the strings tested in checkInput and submitRule exactly: "按照所投标的百分比" triggers
                // the percentage checks and becomes tendertype "2".
                new AlertDialog.Builder(getActivity()).setTitle("金额限制").setItems(modeItems, new AutoBidRulesAlterModeListener(AutoBidRulesAlterFragment.this, modeItems)).show();
                break;
            case R.id.ll_relation_type:
                final String[] relationTypeItems = {"无限制", "白名单以内", "黑名单以外"};
                new AlertDialog.Builder(getActivity()).setTitle("关系类型").setItems(relationTypeItems, new AutoBidRulesAlterValueListener(AutoBidRulesAlterFragment.this, relationTypeItems)).show();
                break;
            case R.id.ll_integrity_level:
                // The items are built from integrityLevels at click time, so the dialog shows
                // whatever that list holds when it is opened. An empty list gives an empty dialog.
                final String[] items = integrityLevels.toArray(new String[0]);
                new AlertDialog.Builder(getActivity()).setTitle("诚信等级").setItems(items, new AutoBidRulesAlterCategoryListener(AutoBidRulesAlterFragment.this, items)).show();
                break;
            case R.id.ll_repayment_type:
                final String[] periodItems = {"月等额本息", "天到期还本息", "月还息到期还本"};
                new AlertDialog.Builder(getActivity()).setTitle("还款方式").setItems(periodItems, new AutoBidRulesAlterPeriodListener(AutoBidRulesAlterFragment.this, periodItems)).show();
                break;
            case R.id.btn_date_start:
                // The unit of the term list depends on the repayment mode, so the start-term
                // picker refuses to open until a mode is chosen.
                if (repaymentModeText.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "请先选择还款方式", Toast.LENGTH_SHORT).show();
                    break;
                }
                final String[] dateItems;
                // The two monthly modes get 13 items ("不限" plus 1 to 12 months). "天到期还本息" and any
                // other text get 31 items ("不限" plus 1 to 30 days).
                switch (repaymentModeText.getText().toString()) {
                    case "月等额本息":
                    case "月还息到期还本":
                        dateItems = new String[]{"不限", "1个月", "2个月", "3个月", "4个月", "5个月", "6个月", "7个月", "8个月", "9个月", "10个月", "11个月", "12个月"};
                        break;
                    case "天到期还本息":
                    default:
                        dateItems = new String[]{"不限", "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "11天", "12天", "13天", "14天", "15天", "16天", "17天", "18天", "19天", "20天", "21天", "22天", "23天", "24天", "25天", "26天", "27天", "28天", "29天", "30天"};
                }
                // Start and end terms offer identical lists but use different listener classes: a
                // range listener here and a credit listener for the end button.
                new AlertDialog.Builder(getActivity()).setTitle("借款时间").setItems(dateItems, new AutoBidRulesAlterRangeListener(AutoBidRulesAlterFragment.this, dateItems)).show();
                break;
            case R.id.btn_date_end:
                if (repaymentModeText.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "请先选择还款方式", Toast.LENGTH_SHORT).show();
                    break;
                }
                final String[] creditItems;
                switch (repaymentModeText.getText().toString()) {
                    case "月等额本息":
                    case "月还息到期还本":
                        creditItems = new String[]{"不限", "1个月", "2个月", "3个月", "4个月", "5个月", "6个月", "7个月", "8个月", "9个月", "10个月", "11个月", "12个月"};
                        break;
                    case "天到期还本息":
                    default:
                        creditItems = new String[]{"不限", "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "11天", "12天", "13天", "14天", "15天", "16天", "17天", "18天", "19天", "20天", "21天", "22天", "23天", "24天", "25天", "26天", "27天", "28天", "29天", "30天"};
                }
                new AlertDialog.Builder(getActivity()).setTitle("借款时间").setItems(creditItems, new AutoBidRulesAlterCreditListener(AutoBidRulesAlterFragment.this, creditItems)).show();
                break;
            case R.id.ll_bid_type_limit:
                // all bid types start out checked
                final String[] multiChoices = bidTypeNames.toArray(new String[0]);
                // flags is rebuilt on every click, so each opening starts with every type checked,
                // whatever was chosen before. The dialog toggles this array itself because its
                // item listener is null.
                boolean[] flags = new boolean[multiChoices.length];
                Arrays.fill(flags, true);
                new AlertDialog.Builder(getActivity())
                        .setTitle("标类型限制")
                        .setMultiChoiceItems(multiChoices, flags, null)
                        .setPositiveButton("确定", new AutoBidRulesAlterMultiSelectListener(AutoBidRulesAlterFragment.this, multiChoices))
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.btn_ok:
                checkInput();
                break;
        }
    }

    private void checkInput() {
        // The checks run in a fixed order and only the first failure is shown. The maximum field
        // is required only in percentage mode; there, "0" or "0.0" is rejected because it parses
        // to a value ≤ 0. The overdue-count field is never checked here.
        if (moneyLimitText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请选择金额限制", Toast.LENGTH_LONG).show();
        } else if (moneyLimitText.getText().toString().equals("按照所投标的百分比") && moneyMaxInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请输入限制最高百分比", Toast.LENGTH_LONG).show();
        } else if (moneyLimitText.getText().toString().equals("按照所投标的百分比") && AppUtils.parseDoubleSafe(moneyMaxInput.getText().toString()) <= 0.0) {
            Toast.makeText(getActivity(), "限制最高百分比不能为0", Toast.LENGTH_LONG).show();
        } else if (moneyInvestInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请填写标可投金额", Toast.LENGTH_LONG).show();
        } else if (relationTypeText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请选择关系类型", Toast.LENGTH_LONG).show();
        } else if (integrityLevelText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请选择诚信等级", Toast.LENGTH_LONG).show();
        } else if (repaymentModeText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请选择还款方式", Toast.LENGTH_LONG).show();
        } else if (dateStartButton.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请选择开始时间", Toast.LENGTH_LONG).show();
        } else if (dateEndButton.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请选择结束时间", Toast.LENGTH_LONG).show();
        } else if (earningsStartInput.getText().toString().isEmpty() || earningsEndInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请选择综合年收益", Toast.LENGTH_LONG).show();
        } else if (bidTypeLimitText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请选择标类型限制", Toast.LENGTH_LONG).show();
        } else if (tradePasswordInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请输入交易密码", Toast.LENGTH_LONG).show();
        } else {
            editedRule.setStartRule(statusSwitch.isChecked());
            editedRule.setMonenyLimit(moneyLimitText.getText().toString());
            // An empty maximum is sent as "0". For example, "可用余额全部投资" with the field left blank
            // gives tendermoney "0".
            editedRule.setMonenyMax(moneyMaxInput.getText().toString().isEmpty() ? "0" : moneyMaxInput.getText().toString());
            editedRule.setMonenyInvest(moneyInvestInput.getText().toString());
            editedRule.setRelationType(relationTypeText.getText().toString());
            // An empty field or the text "无限制" is stored as "-1". Any other text, such as "3", is
            // kept as typed.
            switch (overdueNumberInput.getText().toString()) {
                case "":
                case "无限制":
                    editedRule.setOverdueNumber("-1");
                    break;
                default:
                    editedRule.setOverdueNumber(overdueNumberInput.getText().toString());
            }
            editedRule.setIntegrityLevel(integrityLevelText.getText().toString());
            editedRule.setRepaymentMode(repaymentModeText.getText().toString());
            // "不限" becomes "0" here, the value both loaders read back as "不限". submitRule then
            // strips the unit, so "0" passes through unchanged.
            editedRule.setBorrowDateStart(dateStartButton.getText().toString().equals("不限") ? "0" : dateStartButton.getText().toString());
            editedRule.setBorrowDateEnd(dateEndButton.getText().toString().equals("不限") ? "0" : dateEndButton.getText().toString());
            editedRule.setYeayEarningsStart(earningsStartInput.getText().toString());
            editedRule.setYeayEarningsEnd(earningsEndInput.getText().toString());
            editedRule.setBidTypeLimit(bidTypeLimitText.getText().toString());
            editedRule.setTradePassword(tradePasswordInput.getText().toString());

            // submitRule takes most values from editedRule, but it reads the password and the
            // status switch straight from the views again.
            submitRule();
        }
    }

    private void submitRule() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("Module", "SetAutoTenderUserRule");
            obj.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            obj.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            obj.put("time", AppUtils.currentTimestamp());
            // Only the MD5 hex of the trade password is put in the JSON, and then the whole JSON
            // is encrypted.
            obj.put("paypassword", Md5Util.md5Hex(tradePasswordInput.getText().toString()));
            obj.put("status", statusSwitch.isChecked() ? "true" : "false");
            // This uses the same intent "id" as the load request, so the save targets the rule
            // that was loaded.
            obj.put("id", getActivity().getIntent().getStringExtra("id"));
            // A label that matches no case leaves the "tendertype" key out of the payload. The
            // same holds for "friend" and "repaymentstyle" below.
            switch (editedRule.getMonenyLimit()) {
                case "限制最高投资金额":
                    obj.put("tendertype", "1");
                    break;
                case "按照所投标的百分比":
                    obj.put("tendertype", "2");
                    break;
                case "可用余额全部投资":
                    obj.put("tendertype", "3");
                    break;
            }
            obj.put("tendermoney", editedRule.getMonenyMax());
            switch (editedRule.getRelationType()) {
                case "白名单以内":
                    obj.put("friend", "1");
                    break;
                case "黑名单以外":
                    obj.put("friend", "2");
                    break;
                case "无限制":
                    obj.put("friend", "0");
                    break;
            }
            switch (editedRule.getRepaymentMode()) {
                case "月等额本息":
                    obj.put("repaymentstyle", "0");
                    break;
                case "天到期还本息":
                    obj.put("repaymentstyle", "3");
                    break;
                case "月还息到期还本":
                    obj.put("repaymentstyle", "4");
                    break;
            }
            // each bid type key is sent as "true" or "false" depending on whether it was selected
            for (int i = 0; i < bidTypeNames.size(); ++i) {
                // contains runs on the whole bidTypeLimitText text, so a name counts as selected
                // whenever it appears anywhere in that text.
                obj.put(bidTypeKeys.get(i), editedRule.getBidTypeLimit().contains(bidTypeNames.get(i)) + "");
            }
            // The position of the chosen label picks the code. For example, the third entry of
            // integrityLevels sends the third entry of creditRankValues.
            obj.put("creditrank", creditRankValues.get(integrityLevels.indexOf(editedRule.getIntegrityLevel())));
            obj.put("borrowusemoney", editedRule.getMonenyInvest());
            // checkInput has already turned an empty count into "-1", and this repeats that rule
            // for any empty value left in editedRule.
            obj.put("beoverduenumber", editedRule.getOverdueNumber().equals("") ? "-1" : editedRule.getOverdueNumber());
            // Strips the unit, so "3个月" becomes "3" and "15天" becomes "15". A value already set to
            // "0" stays "0".
            obj.put("borrowlimitstart", editedRule.getBorrowDateStart().equals("不限") ? "-1" : editedRule.getBorrowDateStart().replace("天", "").replace("个月", ""));
            obj.put("borrowlimitstop", editedRule.getBorrowDateEnd().equals("不限") ? "-1" : editedRule.getBorrowDateEnd().replace("天", "").replace("个月", ""));
            obj.put("profitstart", editedRule.getYeayEarningsStart());
            obj.put("profitstop", editedRule.getYeayEarningsEnd());
            obj.put("flag", currentRule.getFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON travels encrypted as the single SendMsg parameter. A JSONException is
        // only logged, and whatever keys were put before it are still sent.
        params.put("SendMsg", AesCipher.encrypt(obj.toString()));
        sendSetRequest(params);
    }

    private void requestRule() {
        // The dialog shown here stays up while the GetOneUserRule request is in flight.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("Module", "GetOneUserRule");
            obj.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            obj.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            obj.put("time", AppUtils.currentTimestamp());
            obj.put("id", getActivity().getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg", AesCipher.encrypt(obj.toString()));
        sendGetRequest(params);
    }

    private void sendGetRequest(RequestParams params) {
        // The response goes to AutoBidRulesAlterLoadHandler, which is built with this fragment.
        PhoneApi.post(getRuleAction, params, new AutoBidRulesAlterLoadHandler(AutoBidRulesAlterFragment.this));
    }

    private void sendSetRequest(RequestParams params) {
        // The save reply goes to AutoBidRulesAlterSaveHandler, which is built with this fragment.
        PhoneApi.post(setRuleAction, params, new AutoBidRulesAlterSaveHandler(AutoBidRulesAlterFragment.this));
    }
}
