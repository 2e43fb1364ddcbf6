/*
 * Click listener that opens AutoBidRulesActivity for one rule from the alter fragment. It passes
 * the rule's index in the user's bidRuleList, flag 1, the rule id and the title text as it reads
 * at click time, and it awaits a result under request code 1.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.activity.AutoBidRulesActivity;
import com.drasator.esd.domain.BidRule;

class AutoBidAlterRuleClickListener implements View.OnClickListener {
    final AutoBidDetailsAlterFragment fragment;

    private final BidRule rule;
    private final TextView titleView;

    AutoBidAlterRuleClickListener(AutoBidDetailsAlterFragment fragment, BidRule bidRule,
                                  TextView textView1) {
        this.fragment = fragment;
        rule = bidRule;
        titleView = textView1;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), AutoBidRulesActivity.class);
        // indexOf compares with equals. A rule not in the list yields -1, and that value is passed
        // as the index.
        intent.putExtra("index",
                BaseApplication.getInstance().userInfo.bidRuleList.indexOf(rule));
        intent.putExtra("flag", 1);
        intent.putExtra("id", rule.getId());
        intent.putExtra("title", titleView.getText().toString());
        fragment.startActivityForResult(intent, 1);
        // startActivityForResult does not block, so this log recomputes the index after the launch
        // has only been requested.
        Log.e("xxx",
                "index = "
                        + BaseApplication.getInstance().userInfo.bidRuleList
                        .indexOf(rule));
    }
}
