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
    }
}
