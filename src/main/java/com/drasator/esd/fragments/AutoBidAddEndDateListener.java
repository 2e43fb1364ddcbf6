/*
 * Date-picker callback that writes the chosen date as year-MM-dd text onto the add fragment's
 * end-date button.
 */
package com.drasator.esd.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AutoBidAddEndDateListener implements DatePickerDialog.OnDateSetListener {
    final AutoBidDetailsAddFragment fragment;

    AutoBidAddEndDateListener(AutoBidDetailsAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. A month or day under 10 gets a leading zero, so
        // monthOfYear 2 with dayOfMonth 5 gives the parts 03 and 05.
        fragment.endDateButton.setText(new StringBuilder().append(year).append("-")
                .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                .append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth).toString());
    }
}
