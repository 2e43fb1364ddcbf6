/*
 * Reacts to a choice in the award-type spinner. It restyles the selected row to fill the spinner
 * in white, maps the chosen name to a type id through loadedTypes, and reloads the award list from
 * page 1 under the loading dialog.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.drasator.esd.R;

class BagTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final MyEBagActivity activity;

    BagTypeSelectedListener(MyEBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // Assumes the spinner's row view is a CheckedTextView, as the inflated spinner layout
        // provides.
        CheckedTextView select_item_name = (CheckedTextView) view;
        select_item_name.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        select_item_name.setTextColor(activity.getResources().getColor(R.color.white));

        // skipTypeSelection works as a one-shot skip: when set, this event only clears it and loads
        // nothing. Every later selection goes on to reload.
        if (activity.skipTypeSelection) {
            activity.skipTypeSelection = false;
        } else {
            activity.loadingDialog.show();
            // pos indexes typeNames directly, because AwardTypeHandler gives the spinner adapter
            // that same array.
            String selectName = activity.typeNames[pos];
            // 重新设置
            if (selectName.equals("所有类型")) {
                activity.typeId = null;
            } else {
                activity.typeId = activity.loadedTypes.get(selectName);
            }

            // The dialog shown above makes BagListHandler clear the list instead of appending to
            // it.
            activity.loadTaskLog(1);
            // Setting the flag after the request blocks scroll-triggered page loads until the
            // reply arrives.
            activity.isLoading = true;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
