package com.drasator.esd.activity;

import android.content.Intent;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.widgets.OnHomeClickListener;

class MyAccountClickListener implements OnHomeClickListener {
    final MainActivity activity;

    MyAccountClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // A logged-out user goes to login first, and nextActivityClass is stored on the application
        // before launching.
        if(BaseApplication.getInstance().userInfo == null) {
            final Intent intent = new Intent();
            BaseApplication.getInstance().nextActivityClass = MyEAccountActivity.class;
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_open, android.R.anim.fade_out);
        }  else {
            final Intent intent = new Intent();
            // When logged in, nextActivityClass is set to the main screen before the account screen
            // opens.
            BaseApplication.getInstance().nextActivityClass = MainActivity.class;
            intent.setClass(activity, MyEAccountActivity.class);
            activity.startActivity(intent);
        }
    }
}
