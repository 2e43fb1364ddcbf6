package com.drasator.esd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InvestListActivity$MyReceiver extends BroadcastReceiver {

    final InvestListActivity activity;

    public InvestListActivity$MyReceiver(InvestListActivity investlistactivity) {
        super();
        activity = investlistactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.pullListView.setRefreshing();
        // PullToRefresh 2.1.1's setRefreshing only shows the header; the listener reloads page 1.
        activity.onRefresh(activity.pullListView);
    }
}
