/*
 * Moves the banner pager to the activity's currentPage whenever any message arrives; the message
 * content is ignored.
 */
package com.drasator.esd.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.bannerPager.setCurrentItem(activity.currentPage);
    }
}
