package com.drasator.esd.activity;

import android.content.Intent;

import com.drasator.esd.widgets.OnHomeClickListener;

/**
 * Opens the tools screen from the main activity, with no extras.
 */
class EsdToolsClickListener implements OnHomeClickListener {
    final MainActivity activity;

    EsdToolsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent();
        intent.setClass(activity, ESDToolsActivity.class);
         activity.startActivity(intent);
    }
}
