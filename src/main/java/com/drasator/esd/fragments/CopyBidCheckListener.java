/*
 * Reacts to the copy-bid checkbox in WealthZoneIssueFragment by showing or hiding copyCountLayout
 * and recording the choice on the host activity's borrow object.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.widget.CompoundButton;

import com.drasator.esd.activity.WealthZoneActivity;

class CopyBidCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WealthZoneIssueFragment fragment;

    CopyBidCheckListener(WealthZoneIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking uses GONE, so the hidden layout also takes no space. In both cases the flag
        // is then stored on borrow as the string "true" or "false", not as a boolean.
        if (isChecked)
            fragment.copyCountLayout.setVisibility(View.VISIBLE);
        else {
            fragment.copyCountLayout.setVisibility(View.GONE);
        }
        ((WealthZoneActivity) fragment.getActivity()).borrow.setCopyBid(isChecked ? "true"
                : "false");
    }
}
