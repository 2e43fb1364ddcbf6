/*
 * Binds activity.integralRecords to rows of the listview_item_repay layout and caches the four
 * TextViews in an IntegralViewHolder set as the view's tag. The list is read live from the
 * activity, so IntegralListHandler refills it and calls notifyDataSetChanged to redraw.
 */
package com.drasator.esd.activity;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

 class IntegralListAdapter extends BaseAdapter {
     final AccountIntegralActivity activity;
     IntegralListAdapter(AccountIntegralActivity activity) {
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return activity.integralRecords.size();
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
        IntegralViewHolder viewHolder;
        if(convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_item_repay, null,
                    false);
            viewHolder = new IntegralViewHolder(this);
            viewHolder.titleText = (TextView)convertView.findViewById(R.id.textView1);
            viewHolder.changeText = (TextView)convertView.findViewById(R.id.textView2);
            viewHolder.totalText = (TextView)convertView.findViewById(R.id.textView3);
            viewHolder.dateText = (TextView)convertView.findViewById(R.id.textView4);
            convertView.setTag(viewHolder);
            // The white background is set only when a row is first inflated; recycled rows keep
            // it.
            convertView.setBackgroundResource(R.color.white1);
        } else {
            viewHolder = (IntegralViewHolder)convertView.getTag();
        }
        viewHolder.titleText.setText(activity.integralRecords.get(position).remark);
        // A plus sign is added unless valueUse already contains a minus, and the result is wrapped
        // in a coloured font tag for Html.fromHtml. Example: "20" gets a leading + before
        // formatDecimal's output, while "-5" gets no added sign.
        viewHolder.changeText.setText(Html.fromHtml("<font color='#46C1FC'>" + ( activity.integralRecords.get(position).valueUse.contains("-") ? "" : "+") + AppUtils.formatDecimal(activity.integralRecords.get(position).valueUse) + "</font>"));
        viewHolder.totalText.setText("可用总积分："+ AppUtils.formatDecimal(activity.integralRecords.get(position).totalUse));
        viewHolder.dateText.setText(AppUtils.formatDateTime(activity.integralRecords.get(position).createDate));
        return convertView;
    }
}
