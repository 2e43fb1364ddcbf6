/*
 * Item click listener for a type list in FundRecordSearchActivity: the tapped position picks the
 * label shown in typeText and is kept in selectedTypeIndex.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class FundRecordTypeSelectListener implements DialogInterface.OnClickListener {
    final FundRecordSearchActivity activity;

    FundRecordTypeSelectListener(FundRecordSearchActivity fundrecordsearchactivity) {
        activity = fundrecordsearchactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // i indexes typeNames directly, so the dialog's items must be in the same order as that
        // list; the dialog is not dismissed here.
        activity.typeText.setText((CharSequence) activity.typeNames.get(i));
        activity.selectedTypeIndex = i;
    }
}
