/*
 * Click listener that opens AutoBidRulesDescribeActivity from the add fragment with an explicit
 * intent carrying no extras. It uses plain startActivity, so no result returns to the fragment.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.view.View;

import com.drasator.esd.activity.AutoBidRulesDescribeActivity;

class AutoBidAddRulesDescribeListener implements View.OnClickListener {
    final AutoBidDetailsAddFragment fragment;

    AutoBidAddRulesDescribeListener(AutoBidDetailsAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), AutoBidRulesDescribeActivity.class);
        fragment.startActivity(intent);
    }
}
