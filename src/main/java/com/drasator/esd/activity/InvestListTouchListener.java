/*
 * Touch listener that turns InvestListActivity's menuEnabled off while a finger is down and back
 * on when it lifts, without consuming the event.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class InvestListTouchListener implements View.OnTouchListener {
    final InvestListActivity activity;

    InvestListTouchListener(InvestListActivity investlistactivity) {
        activity = investlistactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; all other actions leave the flag as it is.
        if (motionevent.getAction() == 0)
            activity.menuEnabled = false;
        if (motionevent.getAction() == 1)
            activity.menuEnabled = true;
        return false;
    }
}
