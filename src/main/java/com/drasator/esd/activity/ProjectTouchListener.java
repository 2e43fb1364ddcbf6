/*
 * Clears activity.menuEnabled while a finger is down on the view and sets it again on release. It
 * returns false, so the view still receives and handles the touch itself.
 */
package com.drasator.esd.activity;

import android.view.MotionEvent;
import android.view.View;

class ProjectTouchListener implements View.OnTouchListener {
    final ProjectDetailsActivity activity;

    ProjectTouchListener(ProjectDetailsActivity projectDetailsActivity){
        activity =projectDetailsActivity;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {

        if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
            activity.menuEnabled = false;
        }
        if(arg1.getAction() == MotionEvent.ACTION_UP) {
            activity.menuEnabled = true;
        }

        return false;
    }
}
