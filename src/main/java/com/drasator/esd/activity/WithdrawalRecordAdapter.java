/*
 * Binds the activity's withdrawal records to list rows. Each row shows the bank name, card number,
 * formatted date and ￥-prefixed amount, then maps the status code to a label. The codes "0" and
 * "-1" hide the label and show a cancel button wired to CancelCashClickListener. The other listed
 * codes show the label and hide the button.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class WithdrawalRecordAdapter extends BaseAdapter {
    final WithdrawalRecordActivity activity;
    WithdrawalRecordAdapter(WithdrawalRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record at that position.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawalRecordViewHolder holder;
        // Views and holders are created only for fresh rows. Recycled rows reuse the holder from
        // the tag, so every field below has to be set again on each bind.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_item_top_up_record, null, false);
            holder = new WithdrawalRecordViewHolder(this);
            holder.tvBankName = (TextView) convertView.findViewById(R.id.textView1);
            holder.tvBankCardId = (TextView) convertView.findViewById(R.id.textView2);
            holder.tvCreateDate = (TextView) convertView.findViewById(R.id.textView3);
            holder.tvCashMoney = (TextView) convertView.findViewById(R.id.textView4);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.textView5);
            holder.btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
            convertView.setTag(holder);
        }
        else {
            holder = (WithdrawalRecordViewHolder) convertView.getTag();
        }
        holder.tvBankName.setText(activity.records.get(position).bankName);
        holder.tvBankCardId.setText(activity.records.get(position).bankCardId);
        holder.tvCreateDate.setText(AppUtils.formatDateTime(activity.records.get(position).createDate));
        holder.tvCashMoney.setText("￥" + AppUtils.formatMoney(activity.records.get(position).cashMoney));
        // A status outside "-1" to "7" matches no case. A recycled row then keeps the label text,
        // and the visibility of the label and button, from the record it showed before.
        switch (activity.records.get(position).status) {
            case "0":
                holder.tvStatus.setText("提现申请");
                holder.tvStatus.setVisibility(View.GONE);
                holder.btnCancel.setVisibility(View.VISIBLE);
                break;
            case "1":
                holder.tvStatus.setText("初审成功");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            case "2":
                holder.tvStatus.setText("初审失败");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            case "3":
                holder.tvStatus.setText("复审成功");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            case "4":
                holder.tvStatus.setText("复审失败");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            // "5" is also the value CancelCashResponseHandler writes after a successful cancel, so
            // the row switches to this label and loses its button on the next redraw.
            case "5":
                holder.tvStatus.setText("用户取消");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            case "6":
                holder.tvStatus.setText("财务审核");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            case "7":
                holder.tvStatus.setText("系统取消预约提现");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                break;
            // Like "0", this state shows no label and offers the cancel button.
            case "-1":
                holder.tvStatus.setText("预约提现");
                holder.tvStatus.setVisibility(View.GONE);
                holder.btnCancel.setVisibility(View.VISIBLE);
                break;
        }
        // A new listener is attached on every bind so a recycled button carries the current
        // position. For example, a view reused from row 2 for row 9 cancels record 9.
        holder.btnCancel.setOnClickListener(new CancelCashClickListener(this, position));
        return convertView;
    }
}
