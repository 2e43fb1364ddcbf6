/*
 * Feeds the activity's bankList to a list view, one row per bank showing only its name. Rows are
 * reused through a BankViewHolder2 stored in each view's tag.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;

/**
 * 银行卡列表Adapter
 */
class BankListAdapter2 extends BaseAdapter {
    final WithdrawalBankSelectActivity activity;

    BankListAdapter2(WithdrawalBankSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.bankList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the BankItem at that position.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankViewHolder2 holder;
        // A new row is inflated and its TextView cached only when no recycled view is offered;
        // otherwise the cached holder is reused.
        if (convertView == null){
            convertView = activity.getLayoutInflater().inflate(R.layout.inflate_textview_bank, null, false);
            holder = new BankViewHolder2(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            convertView.setTag(holder);
        }
        else {
            holder = (BankViewHolder2) convertView.getTag();
        }
        activity.getResources();
        holder.nameView.setText(activity.bankList.get(position).bankName);
        return convertView;
    }
}
