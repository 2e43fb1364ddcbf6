/*
 * Binds the repaid rows in the fragment's items list to list row views, one row per element.
 * getCount reads the list size live, so the fragment must call notifyDataSetChanged after it
 * changes items. Each row shows the name, the sum of principal and interest as the amount due,
 * principal and interest on their own, and the repayment time, each value inside colored HTML.
 */
package com.drasator.esd.fragments;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class AlreadyRepaymentAdapter extends BaseAdapter {

    final BorrowingManageAlreadyRepaymentFragment fragment;

    AlreadyRepaymentAdapter(BorrowingManageAlreadyRepaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row; code that needs the row data must index
        // fragment.items itself.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlreadyRepaymentViewHolder holder;
        // New rows are inflated once and their five text views cached in the tag. A recycled
        // convertView reuses them, so every field below must be set on each call or the previous
        // row's values would show.
        if (convertView == null) {
            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.listview_item_alreadyrepayment, null, false);
            holder = new AlreadyRepaymentViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.textView1);
            holder.dueText = (TextView) convertView.findViewById(R.id.textView2);
            holder.principalText = (TextView) convertView.findViewById(R.id.textView3);
            holder.interestText = (TextView) convertView.findViewById(R.id.textView4);
            holder.repayTimeText = (TextView) convertView.findViewById(R.id.textView5);
            convertView.setTag(holder);
        } else {
            holder = (AlreadyRepaymentViewHolder) convertView.getTag();
        }
        // These casts require each element of fragment.items to be an AlreadyRepaymentItem; any
        // other element throws ClassCastException.
        holder.nameText.setText(((AlreadyRepaymentItem) fragment.items.get(position)).name);
        // Adds the two string amounts as doubles. For example, "100.5" and "2.25" give 102.75,
        // which reaches formatMoney as "102.75".
        double amount = AppUtils.parseDoubleSafe(((AlreadyRepaymentItem) fragment.items.get(position)).principal) + AppUtils.parseDoubleSafe(((AlreadyRepaymentItem) fragment.items.get(position)).interest);
        holder.dueText.setText(Html.fromHtml("本期应还本息<font color='#46C1FC'> ￥" + AppUtils.formatMoney( (new StringBuilder(String.valueOf(amount))).toString()) + "</font>"));
        holder.principalText.setText(Html.fromHtml("本期已还本金<font color='#46C1FC'> ￥" + AppUtils.formatMoney( ((AlreadyRepaymentItem) fragment.items.get(position)).principal) + "</font>"));
        holder.interestText.setText(Html.fromHtml("本期已还利息<font color='#46C1FC'> ￥" + AppUtils.formatMoney( ((AlreadyRepaymentItem) fragment.items.get(position)).interest) + "</font>"));
        holder.repayTimeText.setText(Html.fromHtml("实际还款时间<font color='#46C1FC'> " + AppUtils.formatDate(((AlreadyRepaymentItem) fragment.items.get(position)).repayTime) + "</font>"));
        return convertView;
    }
}
