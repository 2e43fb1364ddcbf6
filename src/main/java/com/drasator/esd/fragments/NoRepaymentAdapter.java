/*
 * Binds the unrepaid rows of the fragment's items list to row views that each carry a repay
 * button. Fields are read by the roles the response handler gives them: interest holds the
 * capital, repaymentTime holds the interest, extra holds the due time, and capital holds the row's
 * status label, which idText displays. Each bind attaches a new click listener that carries the
 * row position, and the button is disabled while the label equals the in-progress value.
 */
package com.drasator.esd.fragments;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class NoRepaymentAdapter extends BaseAdapter {

    final BorrowingManageNoRepaymentFragment fragment;

    NoRepaymentAdapter(BorrowingManageNoRepaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the BorrowingItem; callers must index fragment.items.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BorrowingViewHolder holder;
        if (convertView == null) {
            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.listview_item_notrepayment, null, false);
            holder = new BorrowingViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.textView1);
            holder.idText = (TextView) convertView.findViewById(R.id.textView2);
            holder.amountText = (TextView) convertView.findViewById(R.id.textView3);
            holder.interestText = (TextView) convertView.findViewById(R.id.textView4);
            holder.timeText = (TextView) convertView.findViewById(R.id.textView5);
            holder.repayButton = (Button) convertView.findViewById(R.id.btn_repayment);
            convertView.setTag(holder);
        } else {
            holder = (BorrowingViewHolder) convertView.getTag();
        }
        holder.nameText.setText(fragment.items.get(position).borrowName);
        // Sums the capital stored in interest and the interest stored in repaymentTime. For
        // example, "1000" and "12.5" give 1012.5.
        double amount = AppUtils.parseDoubleSafe(fragment.items.get(position).interest) + AppUtils.parseDoubleSafe(fragment.items.get(position).repaymentTime);
        holder.amountText.setText(Html.fromHtml((new StringBuilder("本期应还本息<font color='#46C1FC'> ￥")).append(AppUtils.formatMoney((new StringBuilder(String.valueOf(amount))).toString())).append("</font>").toString()));
        holder.interestText.setText(Html.fromHtml((new StringBuilder("本期应还利息<font color='#46C1FC'> ￥")).append(AppUtils.formatMoney(fragment.items.get(position).repaymentTime)).append("</font>").toString()));
        holder.timeText.setText(Html.fromHtml((new StringBuilder("应还款时间<font color='#46C1FC'> ")).append(AppUtils.formatDate(fragment.items.get(position).extra)).append("</font>").toString()));
        holder.idText.setText(fragment.items.get(position).capital);
        // The enabled state is set in both branches because a recycled row may still carry the
        // previous row's state.
        if (fragment.items.get(position).capital.equals("还款中")) {
            holder.repayButton.setEnabled(false);
        } else {
            holder.repayButton.setEnabled(true);
        }
        // Replaced on every bind so that a recycled button reports the row now shown, not the row
        // it was first inflated for.
        holder.repayButton.setOnClickListener(new BorrowingRepayClickListener(this, position));
        return convertView;
    }
}
