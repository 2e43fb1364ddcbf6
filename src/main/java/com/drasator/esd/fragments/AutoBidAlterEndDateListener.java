/*
 * Date-picker callback that writes the chosen date as year-MM-dd text onto the alter fragment's
 * end-date button.
 */
package com.drasator.esd.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AutoBidAlterEndDateListener implements DatePickerDialog.OnDateSetListener {
    final AutoBidDetailsAlterFragment fragment;

    AutoBidAlterEndDateListener(AutoBidDetailsAlterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. A month or day under 10 gets a leading zero, so
        // monthOfYear 0 with dayOfMonth 31 gives the parts 01 and 31.
        fragment.dateEndButton.setText(new StringBuilder().append(year).append("-")
                .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                .append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth).toString());
    }
}
