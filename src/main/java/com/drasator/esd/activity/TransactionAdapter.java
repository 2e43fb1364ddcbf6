/*
 * Binds each entry of the activity's records list into a listview_item_repay row, keeping the
 * row's views in a TransactionViewHolder stored as the view's tag. A row shows the label, the
 * signed amount in color, the available e-yuan total and the formatted time.
 */
package com.drasator.esd.activity;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class TransactionAdapter extends BaseAdapter {
    final AccountEYuanActivity activity;

    TransactionAdapter(AccountEYuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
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

        TransactionViewHolder holder = null;

        if (convertView == null) {
            holder = new TransactionViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.listview_item_repay, null, false);
            // The holder fields do not follow the layout ids in order: thirdView is textView2 and
            // secondView is textView3, so keep this mapping when changing the layout.
            holder.firstView = (TextView) convertView
                    .findViewById(R.id.textView1);
            holder.thirdView = (TextView) convertView
                    .findViewById(R.id.textView2);
            holder.secondView = (TextView) convertView
                    .findViewById(R.id.textView3);
            holder.fourthView = (TextView) convertView
                    .findViewById(R.id.textView4);
            convertView.setTag(holder);
            // The background is set only when a row is inflated; recycled rows keep it.
            convertView.setBackgroundResource(R.color.white1);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }

        holder.firstView.setText(activity.records.get(position).label);
        // An amount that already contains a minus sign gets no prefix, and any other amount gets
        // "+". For example, "-5" is shown as formatDecimal("-5") and "5" as "+" followed by
        // formatDecimal("5").
        String preArrival = activity.records.get(position).hint.contains("-")?"":"+";
        // Html.fromHtml renders the font tag so the amount is drawn in that color.
        holder.thirdView.setText(Html.fromHtml("<font color='#46C1FC'>" + preArrival + AppUtils.formatDecimal(activity.records.get(position).hint) + "</font>"));
        holder.secondView.setText("可用总e元：" + AppUtils.formatDecimal(activity.records.get(position).value));
        holder.fourthView.setText(AppUtils.formatDateTime(activity.records.get(position).detail));
        return convertView;
    }
}
