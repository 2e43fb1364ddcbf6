/*
 * Feeds the bid list of ProjectDetailsBidRecordFragment to a ListView. The row count is read live
 * from the fragment's bids list, so the adapter must be told with notifyDataSetChanged after that
 * list changes. Each getView call inflates or reuses a row, then fills in the name, amount,
 * channel label and time of the bid at that position.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class BidRecordAdapter extends BaseAdapter {
    final ProjectDetailsBidRecordFragment bidRecordFragment;

    BidRecordAdapter(ProjectDetailsBidRecordFragment bidRecordFragment) {
        this.bidRecordFragment = bidRecordFragment;
    }

    @Override
    public int getCount() {
        return this.bidRecordFragment.bids.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the BidRecordItem, so callers get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        BidRecordViewHolder viewHolder = null;
        // A null convertView means there is no recycled row: a new one is inflated and its
        // TextViews are cached in a holder stored as the tag. Recycled rows reuse that holder.
        if (rowView == null) {
            LayoutInflater inflater = bidRecordFragment.getActivity().getLayoutInflater();
            rowView = inflater.inflate(R.layout.listview_item_repay, null, false);
            viewHolder = new BidRecordViewHolder(this);
            viewHolder.nameText = (TextView) rowView.findViewById(R.id.textView1);
            viewHolder.amountText = (TextView) rowView.findViewById(R.id.textView2);
            viewHolder.timeText = (TextView) rowView.findViewById(R.id.textView4);
            // In this adapter the status label goes to textView3 and the time to textView4 of the
            // shared row layout.
            viewHolder.statusText = (TextView) rowView.findViewById(R.id.textView3);
            rowView.setBackgroundResource(R.color.white);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (BidRecordViewHolder) rowView.getTag();
        }
        // The signed-in user's own bids show the full name, others are masked
        if (BaseApplication.getInstance().userInfo != null && this.bidRecordFragment.bids.get(position).userName.equals(BaseApplication.getInstance().userInfo.getUsername())) {
            viewHolder.nameText.setText(this.bidRecordFragment.bids.get(position).userName);
            Log.e("xxx"," =="+this.bidRecordFragment.bids.get(position).userName);
            Log.e("xxx"," =="+BaseApplication.getInstance().userInfo.getUsername());
        } else {
            // Only the first character is kept, so "zhang" becomes "z****"; userName must be
            // non-empty, since substring(0, 1) needs one character.
            viewHolder.nameText.setText(this.bidRecordFragment.bids.get(position).userName.substring(0, 1) + "****");
        }
        viewHolder.amountText.setText("￥" + AppUtils.formatMoney(this.bidRecordFragment.bids.get(position).amount));

        // Status codes "0" to "5" map to bid channel labels. Any other value sets empty text, so a
        // recycled row keeps no stale label. A null status throws NullPointerException, as any
        // String switch does.
        switch (this.bidRecordFragment.bids.get(position).status){
            case "0":
                viewHolder.statusText.setText("手动投标");
                break;
            case "1":
                viewHolder.statusText.setText("自动投标");
                break;
            case "2":
                viewHolder.statusText.setText("微信投标");
                break;
            case "3":
                viewHolder.statusText.setText("预约投标");
                break;
            case "4":
                viewHolder.statusText.setText("安卓app");
                break;
            case "5":
                viewHolder.statusText.setText("IOSapp");
                break;
            default:
                viewHolder.statusText.setText("");
                break;
        }

        viewHolder.timeText.setText(AppUtils.formatDateTime(this.bidRecordFragment.bids.get(
                position).time));
        return rowView;

    }
}
