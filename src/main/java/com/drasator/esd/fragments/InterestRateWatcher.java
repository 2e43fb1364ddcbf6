/*
 * Copies the yearly-rate field into the pending borrow on WealthZoneActivity after every edit.
 */
package com.drasator.esd.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.drasator.esd.activity.WealthZoneActivity;

/**
 * Stores the typed yearly rate on the pending borrow: keeps exactly what the field holds (an emptied field gives "").
 */
class InterestRateWatcher implements TextWatcher {

    final WealthZoneDetailInfoFragment fragment;

    InterestRateWatcher(WealthZoneDetailInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Requires the fragment to be attached to a WealthZoneActivity. The rate is stored as raw
     * text; a partial entry such as "8." is kept as typed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((WealthZoneActivity) fragment.getActivity()).borrow.setBorrowYearRate(s.toString());
    }
}
