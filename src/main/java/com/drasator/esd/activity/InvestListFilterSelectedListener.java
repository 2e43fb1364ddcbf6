/*
 * Reacts to selections on InvestListActivity's type, limit and order spinners. Every call first
 * restyles the selected item with full-size layout params and an arrow drawable on its right.
 * Unless the activity is counting down menuPosition under menuOpen, the spinner position is then
 * mapped to a filter string on the activity. The borrow list is then reloaded from page 1 with all
 * three current filters.
 */
package com.drasator.esd.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class InvestListFilterSelectedListener implements AdapterView.OnItemSelectedListener {
    final InvestListActivity activity;

    InvestListFilterSelectedListener(InvestListActivity investlistactivity) {
        activity = investlistactivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        CheckedTextView checkedtextview = (CheckedTextView) view;
        // -1 is MATCH_PARENT for both width and height.
        checkedtextview.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_jt);
        // The cast applies to density before the multiply, so density 1.5 gives 1 * 18 = 18 px and
        // density 3.0 gives 54 px.
        drawable.setBounds(0, 0, (int) activity.getResources().getDisplayMetrics().density * 18,
                (int) activity.getResources().getDisplayMetrics().density * 18);
        checkedtextview.setCompoundDrawables(null, null, drawable, null);
        // Selections made while menuOpen is set are counted down and not treated as user filter changes
        if (activity.menuOpen) {
            // With menuPosition at 2, the next two selections are skipped, and the second one
            // clears menuOpen.
            activity.menuPosition = activity.menuPosition - 1;
            if (activity.menuPosition == 0)
                activity.menuOpen = false;
        } else {
            // The spinners are told apart by equals on the AdapterView. Position 0 always resets
            // that filter to null, and a position with no case leaves the field as it was.
            if (adapterview.equals(activity.typeSpinner)) {
                switch (i) {
                    case 0:
                        activity.borrowType = null;
                        break;
                    case 1:
                        activity.borrowType = "1,3,5";
                        break;
                    case 2:
                        activity.borrowType = "4,6,7";
                        break;
                    default:
                        break;
                }
            }
            if (adapterview.equals(activity.limitSpinner)) {
                switch (i) {
                    case 0:
                        activity.borrowLimit = null;
                        break;
                    case 1:
                        activity.borrowLimit = "0";
                        break;
                    case 2:
                        activity.borrowLimit = "1,3";
                        break;
                    case 3:
                        activity.borrowLimit = "4,6";
                        break;
                    case 4:
                        activity.borrowLimit = "7,12";
                        break;
                    case 5:
                        activity.borrowLimit = "12";
                        break;
                    
                    default:
                        break;
                }
            }
            if (adapterview.equals(activity.orderSpinner)) {
                switch (i) {
                    case 0:
                        activity.orderBy = null;
                        break;
                    case 1:
                        activity.orderBy = AppUtils.currentTimestamp();
                        break;
                    case 2:
                        activity.orderBy = "RateHightToLow";
                        break;
                    case 3:
                        activity.orderBy = "LimitLongToShort";
                        break;
                    case 4:
                        activity.orderBy = "LimitShortToLong";
                        break;
                    
                    default:
                        break;
                }
            }
            // refreshing is set before the load starts, and page 1 is requested so the list starts
            // over under the new filters.
            activity.loadingDialog.show();
            activity.refreshing = true;
            activity.loadBorrows(activity.pageSize, 1, activity.borrowType, activity.borrowLimit, activity.orderBy);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
