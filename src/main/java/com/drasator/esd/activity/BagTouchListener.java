/*
 * Sets menuEnabled to false when a finger goes down and back to true when it lifts.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class BagTouchListener implements View.OnTouchListener {
    final MyEBagActivity activity;

    BagTouchListener(MyEBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.menuEnabled = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.menuEnabled = true;
        }
        // Returning false leaves the event unconsumed, so the touched view still scrolls and
        // clicks normally.
        return false;
    }
}
