package com.drasator.esd.activity;

import android.content.Intent;

import com.drasator.esd.widgets.OnHomeClickListener;

/**
 * Opens the invest list screen from the main activity, with no extras.
 */
class InvestListClickListener implements OnHomeClickListener {
    final MainActivity activity;

    InvestListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent();
        intent.setClass(activity, InvestListActivity.class);
        activity.startActivity(intent);
    }
}
