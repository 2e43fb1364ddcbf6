package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class AccountTouchListener implements View.OnTouchListener {
    final MyEAccountActivity activity;

    AccountTouchListener(MyEAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // touchEnabled is cleared on press and set on release; other actions leave it unchanged.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.touchEnabled = false;
        }
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            activity.touchEnabled = true;
        }
        // Returning false lets the view still handle the touch.
        return false;
    }
}
