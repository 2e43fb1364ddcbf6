/*
 * Date-picker callback that writes the chosen date as year-MM-dd text onto the alter fragment's
 * start-date button.
 */
package com.drasator.esd.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AutoBidAlterStartDateListener implements DatePickerDialog.OnDateSetListener {
    final AutoBidDetailsAlterFragment fragment;

    AutoBidAlterStartDateListener(AutoBidDetailsAlterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. A month or day under 10 is zero-padded, so
        // monthOfYear 8 with dayOfMonth 3 gives the parts 09 and 03.
        fragment.dateStartButton.setText(new StringBuilder().append(year).append("-")
                .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                .append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth).toString());
    }
}
