package com.drasator.esd.activity;

import android.content.Intent;

import com.drasator.esd.widgets.OnHomeClickListener;

/**
 * Opens the announcement screen from the main activity, with no extras.
 */
class AnnouncementClickListener implements OnHomeClickListener {
    final MainActivity activity;

    AnnouncementClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent();
        intent.setClass(activity, AnnouncementActivity.class);
        activity.startActivity(intent);
    }
}
