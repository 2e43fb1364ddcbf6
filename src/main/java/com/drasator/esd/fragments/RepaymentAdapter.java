/*
 * Feeds the items list of ProjectDetailsRepaymentInfoFragment to a ListView, using the same row
 * layout as the bid list. The count is read live from items, so changes to that list must be
 * followed by notifyDataSetChanged. Each getView call inflates or reuses a row, then writes the
 * name, formatted amount, date and a repayment-state label for that position.
 */
package com.drasator.esd.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class RepaymentAdapter extends BaseAdapter {
    final ProjectDetailsRepaymentInfoFragment repaymentFragment;

    RepaymentAdapter(ProjectDetailsRepaymentInfoFragment repaymentFragment) {
        this.repaymentFragment = repaymentFragment;
    }

    @Override
    public int getCount() {
        return this.repaymentFragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the RepaymentItem2 at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        RepaymentViewHolder2 viewHolder = null;
        // New rows get a holder cached as the tag; recycled rows reuse it instead of calling
        // findViewById again.
        if (rowView == null) {
            LayoutInflater inflater = this.repaymentFragment.getActivity().getLayoutInflater();
            rowView = inflater.inflate(R.layout.listview_item_repay, null, false);
            viewHolder = new RepaymentViewHolder2(this);
            viewHolder.nameText = (TextView) rowView.findViewById(R.id.textView1);
            viewHolder.amountText = (TextView) rowView.findViewById(R.id.textView2);
            viewHolder.timeText = (TextView) rowView.findViewById(R.id.textView3);
            // Here the time goes to textView3 and the status to textView4, the reverse of the bid
            // adapter on the same layout.
            viewHolder.statusText = (TextView) rowView.findViewById(R.id.textView4);
            rowView.setBackgroundResource(R.color.white);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (RepaymentViewHolder2) rowView.getTag();
        }
        viewHolder.nameText.setText(this.repaymentFragment.items.get(position).userName);
        viewHolder.amountText.setText("￥" + AppUtils.formatMoney(this.repaymentFragment.items.get(position).amount));
        // formatDate is used here, where bid rows use formatDateTime.
        viewHolder.timeText.setText(AppUtils.formatDate(this.repaymentFragment.items.get(
                position).time));

        // Status strings "0" to "4" select the repayment-state labels; a null status throws
        // NullPointerException, as any String switch does.
        switch (this.repaymentFragment.items.get(position).status) {
            case "0":
                viewHolder.statusText.setText("待还款");
                break;
            case "1":
                viewHolder.statusText.setText("正常还款");
                break;
            case "2":
                viewHolder.statusText.setText("网站垫付");
                break;
            case "3":
                viewHolder.statusText.setText("担保人垫付");
                break;
            case "4":
                viewHolder.statusText.setText("汇和担保垫付");
                break;
        }

        return rowView;

    }
}
