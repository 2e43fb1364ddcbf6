/*
 * Writes the date picked in a DatePickerDialog onto activity.startDateButton as year-month-day
 * text, with month and day padded to two digits.
 */
package com.drasator.esd.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    final SearchSelectTimeActivity activity;
    
    StartDateSetListener(SearchSelectTimeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. monthOfYear 11 with dayOfMonth 9 appends
        // "-12-09". Each ternary mixes a String and an int, so append receives an Object, and both
        // branches print as plain digits.
        activity.startDateButton.setText(
                new StringBuilder().append(year).append("-").append(
                        (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
                                : (monthOfYear + 1)).append("-").append(
                        (dayOfMonth < 10) ? "0" + dayOfMonth
                                : dayOfMonth));
    }
}
