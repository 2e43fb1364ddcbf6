/*
 * Dialog button handler that sends an empty message with what=2 to activity.handler and then
 * dismisses the dialog.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class SecondSearchTimeClickListener implements
        DialogInterface.OnClickListener {

    final SearchSelectTimeActivity activity;
    
    SecondSearchTimeClickListener(SearchSelectTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value 2 tells this choice apart from FirstSearchTimeClickListener's 1 in the same
        // handler.
        activity.handler.sendEmptyMessage(2);
        dialog.dismiss();
    }
}
