/*
 * Ties the host WealthZoneActivity's nextButton to a checkbox in WealthZoneIssueFragment, so
 * checking it enables the button and unchecking it disables the button.
 */
package com.drasator.esd.fragments;

import android.widget.CompoundButton;

import com.drasator.esd.activity.WealthZoneActivity;

class ButtonEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WealthZoneIssueFragment fragment;

    ButtonEnableCheckListener(WealthZoneIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The enabled state simply mirrors isChecked, and the cast needs the host activity to be a
        // WealthZoneActivity.
        if (isChecked)
            ((WealthZoneActivity) fragment.getActivity()).nextButton.setEnabled(true);
        else
            ((WealthZoneActivity) fragment.getActivity()).nextButton.setEnabled(false);
    }
}
