/*
 * Handles a tap on a city row in the province/city list by sending the activity's result back as
 * one "province-city" string.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

class BankBranchChildClickListener implements ExpandableListView.OnChildClickListener {
    final SecurityCenterBankCardManageBranchLocationActivity activity;

    BankBranchChildClickListener(final SecurityCenterBankCardManageBranchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View view, final int groupPosition, final int childPosition, final long id) {
        // The group index selects the province and, together with the child index, the city. For
        // example, group 1 and child 2 give provinces[1] + "-" + cities[1][2].
        final String _s = new StringBuilder(String.valueOf(this.activity.provinces[groupPosition])).append("-").append(this.activity.cities[groupPosition][childPosition]).toString();
        Log.e("xxx", new StringBuilder(String.valueOf(this.activity.provinces[groupPosition])).append(this.activity.cities[groupPosition][childPosition]).toString());
        final Intent _data = new Intent();
        _data.putExtra("data", _s);
        // -1 is Activity.RESULT_OK, so the caller receives the "data" extra and this screen
        // closes.
        this.activity.setResult(-1, _data);
        this.activity.finish();
        // Returning true marks the click as handled.
        return true;
    }
}
