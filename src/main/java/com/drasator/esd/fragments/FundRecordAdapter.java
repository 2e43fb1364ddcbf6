/*
 * Binds the fund-record list of FundRecordSearchRequestFragment to list rows. getCount reads
 * fragment.records on every call. getView inflates listview_item_fund_record only when no row is
 * offered for reuse, and keeps that row's three TextViews in a FundRecordViewHolder stored as the
 * view's tag. It then fills in the title, a date-time from AppUtils.formatDateTime and a
 * ￥-prefixed amount from AppUtils.formatMoney.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class FundRecordAdapter extends BaseAdapter {
    final FundRecordSearchRequestFragment fragment;

    FundRecordAdapter(FundRecordSearchRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The size is read live, so records must change on the UI thread and be followed by
        // notifyDataSetChanged for the list to stay in step.
        return fragment.records.size();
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

        FundRecordViewHolder holder = null;
        // findViewById runs only for a freshly inflated row. A recycled convertView must have been
        // built in this branch, because the cast in the else branch expects its tag to be a
        // FundRecordViewHolder.
        if (convertView == null) {
            convertView = fragment.getActivity().getLayoutInflater().inflate(
                    R.layout.listview_item_fund_record, null, false);
            holder = new FundRecordViewHolder(this);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.textView1);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.textView2);
            holder.amountView = (TextView) convertView
                    .findViewById(R.id.textView3);

            convertView.setTag(holder);
        } else {
            holder = (FundRecordViewHolder) convertView.getTag();
        }

        holder.titleView.setText(fragment.records.get(position).title);
        holder.dateView.setText(AppUtils.formatDateTime(fragment.records.get(position).date));
        holder.amountView.setText("￥" + AppUtils.formatMoney(fragment.records.get(position).amount));

        return convertView;
    }
}
