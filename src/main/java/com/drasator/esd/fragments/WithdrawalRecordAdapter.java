/*
 * Displays fragment.records in a list and wires each cancellable row's button to a cancel request.
 * getView recycles row views through a holder, fills the texts, maps the status string to a label
 * and button visibility, and attaches a listener that carries the row position.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

/**
 * The record list is read live on every call, so code that changes it must call
 * notifyDataSetChanged afterwards.
 */
class WithdrawalRecordAdapter extends BaseAdapter {
    final WithdrawalRecordSearchRequestFragment fragment;

    WithdrawalRecordAdapter(WithdrawalRecordSearchRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record. Callers that need the data index
        // fragment.records directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawalRecordViewHolder holder;
        // A null convertView means there is no row to recycle. The code inflates one, looks up its
        // six views once and keeps them in a holder stored as the tag. Recycled rows reuse that
        // holder.
        if (convertView == null) {
            // Inflating with a null root and attach false leaves the row detached, so the ListView
            // can add it.
            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.listview_item_top_up_record, null, false);
            holder = new WithdrawalRecordViewHolder(this);
            holder.bankNameView = (TextView) convertView.findViewById(R.id.textView1);
            holder.bankCardView = (TextView) convertView.findViewById(R.id.textView2);
            holder.dateView = (TextView) convertView.findViewById(R.id.textView3);
            holder.amountView = (TextView) convertView.findViewById(R.id.textView4);
            holder.statusView = (TextView) convertView.findViewById(R.id.textView5);
            holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawalRecordViewHolder) convertView
                    .getTag();
        }
        holder.bankNameView.setText(fragment.records.get(position).bankName);
        holder.bankCardView.setText(fragment.records.get(position).bankCardId);
        // createDate and cashMoney pass through AppUtils formatters, and the amount is prefixed
        // with the full-width yen sign.
        holder.dateView.setText(AppUtils
                .formatDateTime(fragment.records.get(position).createDate));
        holder.amountView.setText("￥"
                + AppUtils.formatMoney(fragment.records
                .get(position).cashMoney));
        // Statuses "-1" and "0" hide the label and show the cancel button. "1" through "7" show a
        // label and hide the button. Any other value matches no case, so a recycled row keeps the
        // text and visibility of the record it showed before.
        switch (fragment.records.get(position).status) {
            case "-1":
                holder.statusView.setText("预约提现");
                holder.statusView.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                break;
            case "0":
                holder.statusView.setText("提现申请");
                holder.statusView.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                break;
            case "1":
                holder.statusView.setText("初审成功");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case "2":
                holder.statusView.setText("初审失败");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case "3":
                holder.statusView.setText("复审成功");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case "4":
                holder.statusView.setText("复审失败");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case "5":
                holder.statusView.setText("用户取消");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case "6":
                holder.statusView.setText("财务审核");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case "7":
                holder.statusView.setText("系统取消预约提现");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
        }
        // A new listener is set on every bind, so after recycling the button carries the position
        // of the row now shown.
        holder.cancelButton.setOnClickListener(new WithdrawalCancelClickListener(this, position));
        return convertView;
    }
}
