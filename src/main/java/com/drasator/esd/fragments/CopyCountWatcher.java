/*
 * Copies the copy-count field into the pending borrow on WealthZoneActivity after every edit.
 */
package com.drasator.esd.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.drasator.esd.activity.WealthZoneActivity;

/**
 * Stores the typed copy count on the pending borrow: keeps exactly what the field holds (an emptied field gives "").
 */
class CopyCountWatcher implements TextWatcher {

    final WealthZoneIssueFragment fragment;

    CopyCountWatcher(WealthZoneIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Requires the fragment to be attached to a WealthZoneActivity. The count is stored as text,
     * so "3a" or "" is kept unparsed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((WealthZoneActivity) fragment.getActivity()).borrow.setCopyBidCount(s.toString());
    }
}
