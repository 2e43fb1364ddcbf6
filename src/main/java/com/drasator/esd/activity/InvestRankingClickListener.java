package com.drasator.esd.activity;

import android.content.Intent;

import com.drasator.esd.widgets.OnHomeClickListener;

/**
 * Opens the investment ranking screen from the main activity, with no extras.
 */
class InvestRankingClickListener implements OnHomeClickListener {
    final MainActivity activity;

    InvestRankingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent();
        intent.setClass(activity, InvestRankingActivity.class);
        activity.startActivity(intent);
    }
}
