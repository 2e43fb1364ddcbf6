/*
 * Tracks whether a finger is on the view: ACTION_DOWN sets the activity's touchEnabled to false
 * and ACTION_UP sets it back to true.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class AccountFundTouchListener implements View.OnTouchListener{
    final AccountFundActivity activity;
    AccountFundTouchListener(AccountFundActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.touchEnabled = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.touchEnabled = true;
        }
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
}
