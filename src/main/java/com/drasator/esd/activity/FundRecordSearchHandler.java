/*
 * Runs on the looper of the thread that created it and changes FundRecordSearchActivity's date
 * buttons directly through their fields.
 */
package com.drasator.esd.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Clears a chosen date of FundRecordSearchActivity when its picker's "清空" button is pressed:
 * what=1 (FundRecordSearchPositiveListener) empties the start date, what=2
 * (FundRecordSearchNegativeListener) the end date, so the search sends "" for that bound.
 */
class FundRecordSearchHandler extends Handler {
    final FundRecordSearchActivity activity;

    FundRecordSearchHandler(FundRecordSearchActivity fundRecordSearchActivity) {
        activity = fundRecordSearchActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Handler's own handleMessage does nothing, so this call does not change the result.
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                activity.startDateButton.setText("");
                break;
            case 2:
                activity.endDateButton.setText("");
                break;
            // Any other what value is ignored.
            default:
                break;
        }
    }
}
