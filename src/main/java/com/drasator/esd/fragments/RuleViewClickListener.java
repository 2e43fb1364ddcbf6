/*
 * Each click builds a new explicit Intent for AutoBidRulesActivity, adds four extras and starts it
 * through the fragment. The rule and the title view are fixed at construction, so one listener
 * serves exactly one rule row.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drasator.esd.activity.AutoBidRulesActivity;
import com.drasator.esd.domain.BidRule;

/**
 * Opens one rule of the auto-bid view screen in AutoBidRulesActivity's view mode (flag 0), with
 * the rule object, its id and the title text as it reads at click time.
 */
class RuleViewClickListener implements View.OnClickListener {
    final AutoBidDetailsViewFragment fragment;
    private final BidRule rule;
    private final TextView titleView;

    RuleViewClickListener(AutoBidDetailsViewFragment fragment, BidRule bidRule, TextView textView) {
        this.fragment = fragment;
        rule = bidRule;
        titleView = textView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), AutoBidRulesActivity.class);
        // The view fragment fills this rule object with what it loads.
        intent.putExtra("data", rule);
        intent.putExtra("flag", 0);
        intent.putExtra("id", rule.getId());
        // The title is read when the row is clicked, so any text set on the label after the
        // listener was built is what the rules screen receives.
        intent.putExtra("title", titleView.getText().toString());
        fragment.startActivity(intent);
    }
}
