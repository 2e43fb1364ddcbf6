/*
 * Binds activity.records to list rows with the view-holder pattern. A row view is inflated once,
 * its three TextViews are cached in a FundRecordViewHolder stored as the view's tag, and recycled
 * views reuse them. The adapter keeps no copy of the data, so changes to records show only after
 * notifyDataSetChanged.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class FundRecordAdapter extends BaseAdapter {
    final AccountFundRecordActivity activity;
    FundRecordAdapter(AccountFundRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read live from the activity's list, which FundRecordListHandler clears and
        // refills.
        return activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FundRecordViewHolder viewHolder;
        // convertView is null only when no recycled row is available; otherwise the holder stored
        // in its tag is reused.
        if ( convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_item_fund_record, null, false);
            viewHolder = new FundRecordViewHolder(this);
            viewHolder.typeText = (TextView)convertView.findViewById(R.id.textView1);
            viewHolder.dateText = (TextView)convertView.findViewById(R.id.textView2);
            viewHolder.amountText = (TextView)convertView.findViewById(R.id.textView3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FundRecordViewHolder)convertView.getTag();
        }
        viewHolder.typeText.setText(activity.records.get(position).typeName);
        viewHolder.dateText.setText(AppUtils.formatDateTime(activity.records.get(position).createDate));
        // Each row shows the type name, the formatted date, and the amount after a yuan sign.
        viewHolder.amountText.setText("￥" + AppUtils.formatMoney(activity.records.get(position).money));

        return convertView;
    }
}
