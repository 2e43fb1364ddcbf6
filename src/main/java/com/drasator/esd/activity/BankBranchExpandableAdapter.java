/*
 * Feeds the activity's provinces array (groups) and its cities array of arrays (children) into an
 * ExpandableListView. Both arrays must be index-aligned: cities[g] lists the cities of
 * provinces[g], and getChildrenCount reads its length. Each row is built in code as a LinearLayout
 * around one TextView from createTextView. Group rows are blue and indented 32dp, child rows are
 * black and indented 48dp.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

class BankBranchExpandableAdapter extends BaseExpandableListAdapter {
    final SecurityCenterBankCardManageBranchLocationActivity activity;

    BankBranchExpandableAdapter(final SecurityCenterBankCardManageBranchLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Shared row text: 48dp tall and vertically centred (gravity 16), 18sp (unit 2 = SP), black
     * (-16777216 = 0xFF000000). With density 2.0 the height is 96 px.
     */
    TextView createTextView() {
        final float _density = this.activity.getResources().getDisplayMetrics().density;
        final TextView _textView = new TextView(this.activity);
        _textView.setLayoutParams(new AbsListView.LayoutParams(-1, (int)(48.0f * _density)));
        _textView.setGravity(16);
        _textView.setTextSize(2, 18.0f);
        _textView.setTextColor(-16777216);
        return _textView;
    }

    @Override
    public Object getChild(final int _groupPosition, final int _childPosition) {
        return this.activity.cities[_groupPosition][_childPosition];
    }

    @Override
    public long getChildId(final int _groupPosition, final int _childPosition) {
        // The child id is only its position within the group. hasStableIds returns true with these
        // position-based ids.
        return _childPosition;
    }

    @Override
    public View getChildView(final int _groupPosition, final int _childPosition, final boolean _isLastChild, final View _convertView, final ViewGroup _parent) {
        final float _density = this.activity.getResources().getDisplayMetrics().density;
        final LinearLayout _layout = new LinearLayout(this.activity);
        _layout.setOrientation(0);
        final TextView _textView = this.createTextView();
        _textView.setText(this.getChild(_groupPosition, _childPosition).toString());
        _layout.addView(_textView);
        // Only the left padding scales with density. The other sides are 10 raw pixels.
        _layout.setPadding((int)(48.0f * _density), 10, 10, 10);
        return _layout;
    }

    @Override
    public int getChildrenCount(final int _groupPosition) {
        return this.activity.cities[_groupPosition].length;
    }

    @Override
    public Object getGroup(final int _groupPosition) {
        return this.activity.provinces[_groupPosition];
    }

    @Override
    public int getGroupCount() {
        return this.activity.provinces.length;
    }

    @Override
    public long getGroupId(final int _groupPosition) {
        // The group id equals the position, which matches the index into provinces.
        return _groupPosition;
    }

    @Override
    public View getGroupView(final int _groupPosition, final boolean _isExpanded, View _convertView, final ViewGroup _parent) {
        final float _density = this.activity.getResources().getDisplayMetrics().density;
        final LinearLayout _layout = new LinearLayout(this.activity);
        _layout.setOrientation(0);
        final TextView _textView = this.createTextView();
        // Overrides the default black with blue (-16776961 = 0xFF0000FF), so provinces stand out
        // from cities.
        _textView.setTextColor(-16776961);
        _textView.setText(this.getGroup(_groupPosition).toString());
        _layout.addView(_textView);
        // 32dp, which is less than the 48dp of child rows, so cities appear nested under their
        // province.
        _layout.setPadding((int)(32.0f * _density), 10, 10, 10);
        return _layout;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int _groupPosition, final int _childPosition) {
        return true;
    }
}
