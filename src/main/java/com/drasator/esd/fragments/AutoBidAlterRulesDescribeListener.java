/*
 * Click listener that opens AutoBidRulesDescribeActivity from the alter fragment with an explicit
 * intent carrying no extras. It uses plain startActivity, so no result comes back.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.view.View;

import com.drasator.esd.activity.AutoBidRulesDescribeActivity;

class AutoBidAlterRulesDescribeListener implements View.OnClickListener {
    final AutoBidDetailsAlterFragment fragment;

    AutoBidAlterRulesDescribeListener(AutoBidDetailsAlterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), AutoBidRulesDescribeActivity.class);
        fragment.startActivity(intent);
    }
}
