/*
 * Shows the account's auto-bid settings read-only, taking them from the shared AutoBid in
 * BaseApplication. onCreateView only binds the views, so the screen fills only when
 * onHiddenChanged(false) runs, which means the host must show it through hide/show. Each reveal
 * writes amounts as ￥ values, joins the dates into one range, shows or hides the rank, masks the
 * password and rebuilds the rule list. The host must be AutoBidActivity, whose switchAutoBid and
 * statusText are read.
 */
package com.drasator.esd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.AutoBidActivity;
import com.drasator.esd.domain.AutoBid;
import com.drasator.esd.domain.BidRule;
import com.drasator.esd.util.AppUtils;

/**
 * 自动投标的展示页面
 */
public class AutoBidDetailsViewFragment extends Fragment {

    private TextView rankText;
    private TextView everydayInvestSumText;
    private TextView reservedMoneyText;
    private TextView dateLimitText;
    private TextView tradePasswordText;
    private TextView ruleText;
    private LinearLayout bidRulesLayout;
    /**
     * Re-read from the shared user info on every reveal, so it never holds values older than the
     * last show.
     */
    private AutoBid autoBid;

    /**
     * 刷新规则列表
     */
    private void refreshRuleList() {
        bidRulesLayout.removeAllViews();
        for (int i = 0; i < BaseApplication.getInstance().userInfo.bidRuleList.size(); i++) {
            BidRule rule = BaseApplication.getInstance().userInfo.bidRuleList.get(i);
            LinearLayout itemView = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.inflate_bid_rule_item, null);
            // Rows here are tagged with the rule title, while the edit screen tags them with
            // "id,index".
            itemView.setTag(rule.getTitle());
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
            titleText.setText("投标规则" + (i + 1));
            itemView.setOnClickListener(new RuleViewClickListener(this, rule, titleText));
        }
    }

    /*
     * 绑定资源
     */
    private void bindViews(View view) {
        rankText = (TextView) view.findViewById(R.id.tv_rank);
        everydayInvestSumText = (TextView) view.findViewById(R.id.tv_everyday_invest_sum);
        reservedMoneyText = (TextView) view.findViewById(R.id.tv_reserved_money);
        ruleText = (TextView) view.findViewById(R.id.tv_rule);
        dateLimitText = (TextView) view.findViewById(R.id.tv_date_limit);
        tradePasswordText = (TextView) view.findViewById(R.id.tv_trade_password);
        bidRulesLayout = (LinearLayout) view.findViewById(R.id.ll_bid_rules);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_bid_details_view, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            autoBid = BaseApplication.getInstance().userInfo.getAutoBid();
            ((AutoBidActivity) getActivity()).switchAutoBid.setChecked(autoBid.isAutoBid());
            // Amounts above zero are shown as ￥ plus AppUtils.formatMoney. Zero or less shows
            // "不限制" for the daily sum and "全部投出" for the reserved money.
            if (AppUtils.parseDoubleSafe(autoBid.getEverydayInvestSum()) > 0) {
                everydayInvestSumText.setText("￥" + AppUtils.formatMoney(autoBid.getEverydayInvestSum()));
            } else {
                everydayInvestSumText.setText("不限制");
            }
            if (AppUtils.parseDoubleSafe(autoBid.getReservedMoney()) > 0) {
                reservedMoneyText.setText("￥" + AppUtils.formatMoney(autoBid.getReservedMoney()));
            } else {
                reservedMoneyText.setText("全部投出");
            }
            String startDate = "";
            String endDate = "";
            // Same 4-2-2 slicing of YYYYMMDD as the edit screen; shorter values leave the date
            // empty.
            if (autoBid.getAutoBidTimeStart().length() >= 8) {
                startDate = autoBid.getAutoBidTimeStart().substring(0, 4) + "-" + autoBid.getAutoBidTimeStart().substring(4, 6) + "-" + autoBid.getAutoBidTimeStart().substring(6, 8);
            }
            if (autoBid.getAutoBidTimeEnd().length() >= 8) {
                endDate = autoBid.getAutoBidTimeEnd().substring(0, 4) + "-" + autoBid.getAutoBidTimeEnd().substring(4, 6) + "-" + autoBid.getAutoBidTimeEnd().substring(6, 8);
            }
            if (AppUtils.parseDoubleSafe(autoBid.getAutotenderUserRuleRank()) <= 0) {
                rankText.setVisibility(View.GONE);
            } else {
                rankText.setVisibility(View.VISIBLE);
                rankText.setText("您当前排名" + autoBid.getAutotenderUserRuleRank() + "位");
            }
            // A missing date is shown as "不限". For example, only a start date gives "YYYY-MM-DD 至
            // 不限".
            dateLimitText.setText((startDate.equals("") ? "不限" : startDate) + " 至 " + (endDate.equals("") ? "不限" : endDate));
            // A fixed mask is shown whatever the password is; this screen never reads a password.
            tradePasswordText.setText("•••••••••");
            refreshRuleList();
            // The host activity's statusText is rendered as HTML markup.
            ruleText.setText(Html.fromHtml(((AutoBidActivity) getActivity()).statusText));
        }
    }
}
