/*
 * Second page of the wealth-zone borrow form: amount, repayment mode, period, interest rate,
 * investment limits, validity time and an e-money deduction option. Choice rows open AlertDialog
 * lists built from option lists on the host WealthZoneActivity. Each pick goes to a listener class
 * handed this fragment and the shown array. The amount, rate and deduction inputs report through
 * their own listener classes. When the page is shown again, onHiddenChanged refreshes text that
 * depends on shared activity state. After a submission, it also clears the selections both on
 * screen and in the shared borrow object.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.WealthZoneActivity;
import com.drasator.esd.util.AppUtils;

/**
 * 财富圈，标的详情
 */
public class WealthZoneDetailInfoFragment extends Fragment implements View.OnClickListener {

    private EditText borrowSumEdit;
    /**
     * Package-visible, unlike the private fields, so classes in this package can reach these
     * views.
     */
    TextView repaymentModeView;
    TextView borrowDeadlineView;
    private EditText interestRateEdit;
    TextView investLimitMaxView;
    TextView investLimitMinView;
    TextView validTimeView;
    private CheckBox deductionCheckBox;

    private void initViews(View v) {
        borrowSumEdit = (EditText) v.findViewById(R.id.et_borrow_sum);
        repaymentModeView = (TextView) v.findViewById(R.id.tv_repayment_mode);
        borrowDeadlineView = (TextView) v.findViewById(R.id.tv_borrow_deadline);
        interestRateEdit = (EditText) v.findViewById(R.id.et_borrow_interestRate);
        investLimitMaxView = (TextView) v.findViewById(R.id.tv_invest_limit_max);
        investLimitMinView = (TextView) v.findViewById(R.id.tv_invest_limit_min);
        validTimeView = (TextView) v.findViewById(R.id.tv_valid_time_);
        deductionCheckBox = (CheckBox) v.findViewById(R.id.cbox_e_deduction);

        v.findViewById(R.id.ll_repayment_mode).setOnClickListener(this);
        v.findViewById(R.id.ll_borrow_limit).setOnClickListener(this);
        v.findViewById(R.id.ll_max_bid).setOnClickListener(this);
        v.findViewById(R.id.ll_min_bid).setOnClickListener(this);
        v.findViewById(R.id.ll_valid_time).setOnClickListener(this);

        borrowSumEdit.addTextChangedListener(new BorrowSumWatcher(this));
        interestRateEdit.addTextChangedListener(new InterestRateWatcher(this));
        deductionCheckBox.setOnCheckedChangeListener(new EMoneyCheckListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wealthzone_detailinfo, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if (!isVisibleToUser) {
            // Rebuilt on each showing so the label follows the activity's current maxAmount and
            // the user's e-money balance, formatted by AppUtils.formatDecimal.
            deductionCheckBox.setText("e元抵扣" + ((WealthZoneActivity) getActivity()).maxAmount + "管理费" + "(可用e元为 " + AppUtils.formatDecimal(BaseApplication.getInstance().userInfo.geteMoney()) + " e元)");
            // For 娱乐标 the hint is a plain prompt in the normal hint colour. Every other type shows
            // the activity's maxIssueAmount in red as the ceiling. The borrow type must be
            // non-null here, or equals throws.
            if (((WealthZoneActivity) getActivity()).borrow.getBorrowType().equals("娱乐标")) {
                borrowSumEdit.setHintTextColor(getResources().getColor(android.R.color.tertiary_text_dark));
                borrowSumEdit.setHint("请输入借款金额");
            } else {
                borrowSumEdit.setHintTextColor(Color.RED);
                borrowSumEdit.setHint("您可发标的额度为 " + AppUtils.formatDecimal(((WealthZoneActivity) getActivity()).maxIssueAmount) + "元");
            }
            // The submitting flag triggers a one-time wipe of the chosen values, from the views
            // and from borrow. The flag is then cleared so the next showing keeps the user's
            // input. Amount and rate are cleared only in their edit boxes, and their watchers see
            // that change.
            if (((WealthZoneActivity) getActivity()).submitting) {
                borrowSumEdit.setText("");
                repaymentModeView.setText("");
                borrowDeadlineView.setText("");
                interestRateEdit.setText("");
                investLimitMaxView.setText("");
                investLimitMinView.setText("");
                validTimeView.setText("");
                ((WealthZoneActivity) getActivity()).borrow.setBorrowRepaymentStyle("");
                ((WealthZoneActivity) getActivity()).borrow.setBorrowPeriod("");
                ((WealthZoneActivity) getActivity()).borrow.setInvestMaxMoney("");
                ((WealthZoneActivity) getActivity()).borrow.setInvestMinMoney("");
                ((WealthZoneActivity) getActivity()).borrow.setValidTime("");
                ((WealthZoneActivity) getActivity()).submitting = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so the keyboard closes for every row, even when the period row
        // then refuses to open.
        AppUtils.hideKeyboard(getActivity(), v);
        String[] items;
        switch (v.getId()) {
            case R.id.ll_repayment_mode://还款方式
                items = ((WealthZoneActivity) getActivity()).repaymentStyles.toArray(new String[0]);
                new AlertDialog.Builder(getActivity())
                        .setTitle("还款方式")
                        .setItems(items, new RepaymentStyleClickListener(this, items))
                        .show();
                break;
            case R.id.ll_borrow_limit://借款期限
                // The period list depends on the repayment mode. With no mode chosen, a toast
                // appears and the early return skips the dialog.
                if (repaymentModeView.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "请先选择还款方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                String borrowType = repaymentModeView.getText().toString();
                // The two monthly modes list periodOptions. Daily repayment and any other text
                // list periodCodes. For example, 月等额本息 shows periodOptions and 天到期还本息 shows
                // periodCodes.
                switch (borrowType) {
                    case "月还息到期还本":
                        items = ((WealthZoneActivity) getActivity()).periodOptions.toArray(new String[0]);
                        break;
                    case "月等额本息":
                        items = ((WealthZoneActivity) getActivity()).periodOptions.toArray(new String[0]);
                        break;
                    case "天到期还本息":
                        items = ((WealthZoneActivity) getActivity()).periodCodes.toArray(new String[0]);
                        break;
                    default:
                        items = ((WealthZoneActivity) getActivity()).periodCodes.toArray(new String[0]);
                        break;
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle("借款期限")
                        .setItems(items, new BorrowPeriodClickListener(this, items))
                        .show();
                break;
            case R.id.ll_max_bid://最高可投
                // Choices come from the activity's rateOptions, while the minimum row below uses
                // investAmountOptions.
                items = ((WealthZoneActivity) getActivity()).rateOptions.toArray(new String[0]);
                new AlertDialog.Builder(getActivity())
                        .setTitle("最高可投")
                        .setItems(items, new InvestMaxClickListener(this, items))
                        .show();
                break;
            case R.id.ll_min_bid://最低可投
                items = ((WealthZoneActivity) getActivity()).investAmountOptions.toArray(new String[0]);
                new AlertDialog.Builder(getActivity())
                        .setTitle("最低可投")
                        .setItems(items, new InvestMinClickListener(this, items))
                        .show();
                break;
            case R.id.ll_valid_time://有效时间
                items = ((WealthZoneActivity) getActivity()).validTimeOptions.toArray(new String[0]);
                new AlertDialog.Builder(getActivity())
                        .setTitle("有效时间")
                        .setItems(items, new ValidTimeClickListener(this, items))
                        .show();
                break;
            default:
                break;
        }
    }

}
