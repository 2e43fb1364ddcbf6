/*
 * Binds each entry of the activity's items list into a listview_item_ebag row, keeping the row's
 * views in an AwardItemViewHolder stored as the view's tag so recycled rows skip the lookups. A
 * row shows the worth as money, the name, a type label looked up in the activity's extras by
 * typeId, the remark, and claim and use status text. The button's label and visibility depend on
 * typeId and the two status strings. The adapter reads activity state directly, so BagListHandler
 * must fill items and extras before notifyDataSetChanged redraws the list.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class AwardAdapter extends BaseAdapter {
    final MyEBagActivity activity;

    AwardAdapter(MyEBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the award, so callers must index activity.items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AwardItemViewHolder holder = null;

        // A null convertView means no row is available for reuse, so a row is inflated and its
        // views are looked up once.
        if (convertView == null) {
            holder = new AwardItemViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.listview_item_ebag, null, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.timeText = (TextView) convertView.findViewById(R.id.textView1);
            holder.amountText = (TextView) convertView.findViewById(R.id.textView2);
            holder.statusText = (TextView) convertView.findViewById(R.id.textView3);
            holder.typeText = (TextView) convertView.findViewById(R.id.textView4);
            holder.remarkText = (TextView) convertView.findViewById(R.id.textView5);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_exchange);
            // Storing the holder in the tag lets the else branch below fetch the same views from a
            // recycled row.
            convertView.setTag(holder);
        } else {
            holder = (AwardItemViewHolder) convertView.getTag();
        }

        holder.nameText.setText("￥"
                + AppUtils.formatMoney(activity.items.get(position).worth));
        holder.timeText.setText(activity.items.get(position).name);
        holder.amountText
                .setText("类型：" + activity.extras.get(activity.items.get(position).typeId));
        holder.statusText.setText("来源：" + activity.items.get(position).remark);

        // A status of "0" reads as not claimed, and any other value reads as claimed; the use
        // status below works the same way.
        if (activity.items.get(position).receiveStatus.equals("0")) {
            holder.typeText.setText("领取状态：未领取");
        } else {
            holder.typeText.setText("领取状态：已领取");
        }
        if (activity.items.get(position).useStatus.equals("0")) {
            holder.remarkText.setText("使用状态：未使用");
        } else {
            holder.remarkText.setText("使用状态：已使用");
        }

        // For type "2" the button offers claim only while both statuses are "0" and offers use
        // once received is "1" and use is still "0". For example, receive "1" and use "0" shows
        // the use label, and receive "1" and use "1" hides the button.
        if (activity.items.get(position).typeId.equals("2")) {
            if (activity.items.get(position).receiveStatus.equals("0")
                    && activity.items.get(position).useStatus.equals("0")) {
                holder.actionButton.setText("领取");
                holder.actionButton.setVisibility(View.VISIBLE);
            } else if (activity.items.get(position).receiveStatus.equals("1")
                    && activity.items.get(position).useStatus.equals("0")) {
                holder.actionButton.setText("使用");
                holder.actionButton.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }
        } else {
            // For other types, claim shows while either status is "0". A row with receive "1" and
            // use "0" therefore still offers claim, and the button hides only when neither status
            // is "0".
            if (activity.items.get(position).receiveStatus.equals("0")
                    || activity.items.get(position).useStatus.equals("0")) {
                holder.actionButton.setText("领取");
                holder.actionButton.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on every bind because a recycled row may now sit at a
        // different position, and the click must act on this one.
        holder.actionButton.setOnClickListener(new AwardClickListener(this, position));
        return convertView;
    }
}
