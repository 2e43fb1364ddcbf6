/*
 * Writes the date picked in a DatePickerDialog onto FundRecordSearchActivity's end date button as
 * year-month-day text, with month and day padded to two digits.
 */
package com.drasator.esd.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FundRecordEndDateListener implements DatePickerDialog.OnDateSetListener {
    final FundRecordSearchActivity activity;

    FundRecordEndDateListener(FundRecordSearchActivity fundrecordsearchactivity) {
        activity = fundrecordsearchactivity;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // DatePicker months are zero-based, hence j+1: month index 8 becomes "09", index 10
        // becomes "11", and day 7 becomes "07".
        activity.endDateButton.setText((new StringBuilder(String.valueOf(i))).append("-").append(j+1<10?"0" + (j+1):Integer.valueOf(j+1)).append("-").append(k<10?"0"+k:Integer.valueOf(k)).toString());
    }
}
