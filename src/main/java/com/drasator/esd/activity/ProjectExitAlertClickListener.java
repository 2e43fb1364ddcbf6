/*
 * Dialog listener for ProjectExitAlertHandler's prompt; a press reloads the borrow details through
 * the handler's activity, whichever button was pressed.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class ProjectExitAlertClickListener implements DialogInterface.OnClickListener {

    final ProjectExitAlertHandler handler;

    ProjectExitAlertClickListener(ProjectExitAlertHandler handler){
        this.handler =handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.loadBorrowInfo();

    }


}
