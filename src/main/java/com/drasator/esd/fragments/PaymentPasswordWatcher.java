/*
 * After every edit, copies the field's whole current text into the password field of the hosting
 * WealthZoneActivity, replacing the old value, so the activity always holds exactly what is shown;
 * the other two callbacks do nothing.
 */
package com.drasator.esd.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.drasator.esd.activity.WealthZoneActivity;

/**
 * Stores the typed trade password on the wealth-zone screen: keeps exactly what the field holds (an emptied field gives "").
 */
class PaymentPasswordWatcher implements TextWatcher {

    final WealthZoneIssueFragment fragment;

    PaymentPasswordWatcher(WealthZoneIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * getActivity() is cast to WealthZoneActivity, so this watcher only works while the fragment
     * is hosted by that activity.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((WealthZoneActivity) fragment.getActivity()).password = s.toString();
    }
}
