/*
 * Tracks touches on the account screen: a press clears the activity's menuExpanded flag and a
 * release sets it again. Returning false leaves the event unconsumed, so the view still scrolls
 * normally.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 账户管理，滑动
 * */
class AccountScrollToggleListener implements View.OnTouchListener {
    final AccountActivity activity;

    AccountScrollToggleListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.menuExpanded = false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.menuExpanded = true;
        }
        return false;
    }
}
