/*
 * Bound to one form by whichever constructor is used, it reacts to the message code: 1 blanks the
 * start-date button's text, 2 blanks the end-date button's, and any other code is ignored.
 * Messages run on the looper of the thread that created the handler.
 */
package com.drasator.esd.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * Clears a date of the auto-bid settings form when its picker's "清空" button is pressed: message 1
 * empties the start date, message 2 the end date. Serves the add form and the alter form.
 */
class UpdateHandler extends Handler {
    private AutoBidDetailsAddFragment addFragment;
    private AutoBidDetailsAlterFragment alterFragment;

    UpdateHandler(AutoBidDetailsAddFragment fragment) {
        addFragment = fragment;
    }

    UpdateHandler(AutoBidDetailsAlterFragment fragment) {
        alterFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The add form is used whenever it was given; otherwise the alter form's buttons are used,
        // whose field names differ from the add form's.
        Button startButton = addFragment != null ? addFragment.startDateButton : alterFragment.dateStartButton;
        Button endButton = addFragment != null ? addFragment.endDateButton : alterFragment.dateEndButton;
        switch (msg.what) {
            case 1:
                startButton.setText("");
                break;
            case 2:
                endButton.setText("");
                break;
        }
    }
}
