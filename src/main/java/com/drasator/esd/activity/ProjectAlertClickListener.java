/*
 * Dialog listener for ProjectAlertHandler's prompt; a press reloads the borrow details through the
 * handler's activity and ignores which button was pressed.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class ProjectAlertClickListener implements DialogInterface.OnClickListener {

    final ProjectAlertHandler handler;

    ProjectAlertClickListener(ProjectAlertHandler handler){
        this.handler =handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.loadBorrowInfo();
    }


}
