/*
 * Last page of the wealth-zone borrow form: optional switches, a copy count, a payment password, a
 * captcha and agreement to the borrowing rules. Each input reports through its own listener class,
 * which is given this fragment. A captcha image comes from CaptchaGenerator when the view is built
 * and again on each tap. onHiddenChanged decides which optional rows are visible from the shared
 * borrow type and the flags on the host WealthZoneActivity. It also ties the activity's next
 * button to the rule checkbox while this page is shown.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.drasator.esd.R;
import com.drasator.esd.activity.ProtocolInvestActivity;
import com.drasator.esd.activity.WealthZoneActivity;
import com.drasator.esd.util.CaptchaGenerator;

/**
 * 财富圈，发标
 */
public class WealthZoneIssueFragment extends Fragment implements View.OnClickListener {

    private LinearLayout borrowLimitLayout;
    private LinearLayout tradePasswordLayout;
    private ImageView codeImageView;
    /**
     * Package-visible, unlike the other rows, so classes in this package can show or hide it.
     */
    LinearLayout copyCountLayout;
    private LinearLayout earlyRepaymentLayout;
    private LinearLayout copyBidLayout;
    private CheckBox borrowRuleCheckBox;
    private Switch tixianSwitch;
    private Switch tiqianSwitch;
    private Switch copyBidSwitch;
    private EditText copyCountEdit;
    private EditText paymentPasswordEdit;
    private EditText codeEdit;

    private void initViews(View view) {
        borrowLimitLayout = (LinearLayout) view.findViewById(R.id.ll_tixian);
        earlyRepaymentLayout = (LinearLayout) view.findViewById(R.id.ll_tiqianjieqing);
        copyBidLayout = (LinearLayout) view.findViewById(R.id.ll_copy_bid);
        copyCountLayout = (LinearLayout) view.findViewById(R.id.ll_copy_count);
        tradePasswordLayout = (LinearLayout) view.findViewById(R.id.ll_trade_password);
        tixianSwitch = (Switch) view.findViewById(R.id.switch1);
        tiqianSwitch = (Switch) view.findViewById(R.id.switch2);
        copyBidSwitch = (Switch) view.findViewById(R.id.switch3);
        copyCountEdit = (EditText) view.findViewById(R.id.et_copy_count);
        paymentPasswordEdit = (EditText) view.findViewById(R.id.et_payment_password);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        codeImageView = (ImageView) view.findViewById(R.id.ibtn_code);
        borrowRuleCheckBox = (CheckBox) view.findViewById(R.id.cbox_borrow_rule);

        codeImageView.setOnClickListener(this);
        view.findViewById(R.id.btn_protocol).setOnClickListener(this);

        // A fresh captcha appears as soon as the view exists. What the user types into codeEdit is
        // reported to CodeWatcher.
        codeImageView.setImageBitmap(CaptchaGenerator.getInstance().createImage());
        tixianSwitch.setOnCheckedChangeListener(new WithdrawalCheckListener(this));
        tiqianSwitch.setOnCheckedChangeListener(new EarlySettlementCheckListener(this));
        copyBidSwitch.setOnCheckedChangeListener(new CopyBidCheckListener(this));
        copyCountEdit.addTextChangedListener(new CopyCountWatcher(this));
        paymentPasswordEdit.addTextChangedListener(new PaymentPasswordWatcher(this));
        codeEdit.addTextChangedListener(new CodeWatcher(this));
        // The rule checkbox drives the next button through its own listener. onHiddenChanged
        // re-syncs the same state each time the page returns.
        borrowRuleCheckBox.setOnCheckedChangeListener(new ButtonEnableCheckListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wealthzone_issue, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        // The framework passes true when the page leaves the screen. This branch runs when the
        // page is shown again and reads the borrow type and flags that earlier pages may have
        // changed.
        if (!isVisibleToUser) {
            // The trade password row is hidden for 优质标 and shown for every other type.
            if (((WealthZoneActivity) getActivity()).borrow.getBorrowType().equals("优质标")) {
                tradePasswordLayout.setVisibility(View.GONE);
            } else
                tradePasswordLayout.setVisibility(View.VISIBLE);
            // The withdrawal row needs withdrawalFlag 1 and a type other than 娱乐标. Flag 1 with 净值标
            // shows it, and flag 0 hides it for every type.
            if (((WealthZoneActivity) getActivity()).withdrawalFlag.equals("1")) {
                if (((WealthZoneActivity) getActivity()).borrow.getBorrowType().equals("娱乐标")) {
                    borrowLimitLayout.setVisibility(View.GONE);
                } else
                    borrowLimitLayout.setVisibility(View.VISIBLE);
            } else {
                borrowLimitLayout.setVisibility(View.GONE);
            }
            // The early settlement row depends only on borrowTypeCode being 1, whatever the borrow
            // type.
            if (((WealthZoneActivity) getActivity()).borrowTypeCode.equals("1")) {
                earlyRepaymentLayout.setVisibility(View.VISIBLE);
            } else {
                earlyRepaymentLayout.setVisibility(View.GONE);
            }
            // The copy-bid row needs copyBidFlag 1 and type 优质标, the opposite of the trade
            // password rule above.
            if (((WealthZoneActivity) getActivity()).copyBidFlag.equals("1")) {
                if (((WealthZoneActivity) getActivity()).borrow.getBorrowType().equals("优质标")) {
                    copyBidLayout.setVisibility(View.VISIBLE);
                } else
                    copyBidLayout.setVisibility(View.GONE);
            } else {
                copyBidLayout.setVisibility(View.GONE);
            }
            // While this page is up, the next button follows the checkbox. When the page is
            // hidden, the button is enabled again, so other pages start with it usable.
            if (borrowRuleCheckBox.isChecked()) {
                ((WealthZoneActivity) getActivity()).nextButton.setEnabled(true);
            } else
                ((WealthZoneActivity) getActivity()).nextButton.setEnabled(false);
        } else {
            ((WealthZoneActivity) getActivity()).nextButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_code:
                codeImageView.setImageBitmap(CaptchaGenerator.getInstance().createImage());
                break;
            case R.id.btn_protocol://查看协议
                // Opens ProtocolInvestActivity with an explicit intent and passes it no extras.
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProtocolInvestActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
