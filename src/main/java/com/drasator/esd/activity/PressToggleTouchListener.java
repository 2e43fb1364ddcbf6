/*
 * Tracks press state on a view in SecurityCenterActivity. menuTouchArmed is false while a finger
 * is down and true once it lifts.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class PressToggleTouchListener implements
        View.OnTouchListener {
    
    final SecurityCenterActivity activity;
    
    PressToggleTouchListener(SecurityCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.menuTouchArmed = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.menuTouchArmed = true;
        }
        // Returning false leaves the event unconsumed, so the view's own press and click handling
        // still runs.
        return false;
    }
}
