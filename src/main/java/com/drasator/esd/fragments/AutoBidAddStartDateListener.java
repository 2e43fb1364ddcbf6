/*
 * Date-picker callback that writes the chosen date as year-MM-dd text onto the add fragment's
 * start-date button.
 */
package com.drasator.esd.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AutoBidAddStartDateListener implements DatePickerDialog.OnDateSetListener {
    final AutoBidDetailsAddFragment fragment;

    AutoBidAddStartDateListener(AutoBidDetailsAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. A month or day below 10 is zero-padded, so
        // monthOfYear 10 with dayOfMonth 9 gives the parts 11 and 09.
        fragment.startDateButton.setText(new StringBuilder().append(year).append("-")
                .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                .append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth).toString());
    }
}
