/*
 * Dialog button handler that sends an empty message with what=1 to activity.handler and then
 * dismisses the dialog.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class FirstSearchTimeClickListener implements
        DialogInterface.OnClickListener {
    
    final SearchSelectTimeActivity activity;
    
    FirstSearchTimeClickListener(SearchSelectTimeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value 1 tells this choice apart from SecondSearchTimeClickListener, which sends 2 to
        // the same handler.
        activity.handler.sendEmptyMessage(1);
        dialog.dismiss();
    }
}
