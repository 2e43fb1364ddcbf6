package com.drasator.esd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On each received broadcast, asks the activity to reload the newer-task count.
 */
class AccountRefreshReceiver extends BroadcastReceiver {
    final MyEAccountActivity activity;

    AccountRefreshReceiver(MyEAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.requestNewerTaskCount();
    }
}
