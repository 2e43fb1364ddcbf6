package com.drasator.esd.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.activity.AutoBidRulesActivity;
import com.drasator.esd.domain.BidRule;

/**
 * Opens AutoBidRulesActivity for one rule. It passes the rule object itself, its index in the
 * user's bidRuleList, flag 1, the rule's id and the title text as it reads at click time.
 */
class AutoBidAddRuleClickListener implements View.OnClickListener {
    final AutoBidDetailsAddFragment fragment;
    private final BidRule rule;
    private final TextView titleView;

    AutoBidAddRuleClickListener(AutoBidDetailsAddFragment fragment, BidRule myBidRule, TextView textView1) {
        this.fragment = fragment;
        rule = myBidRule;
        titleView = textView1;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.fragment.getActivity(), AutoBidRulesActivity.class);
        intent.putExtra("data", rule);
        intent.putExtra("index", BaseApplication.getInstance().userInfo.bidRuleList.indexOf(rule));
        intent.putExtra("flag", 1);
        intent.putExtra("id", rule.getId());
        intent.putExtra("title", titleView.getText().toString());
        // The result comes back to the fragment under request code 1.
        fragment.startActivityForResult(intent, 1);
    }
}
