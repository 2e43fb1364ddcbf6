/*
 * List adapter that draws MyEAccountInternalLetterActivity's letters. It reads the activity's list
 * on every call, so a change followed by notifyDataSetChanged shows at once. Rows are inflated
 * once and then reused through a ViewHolder stored as the view's tag.
 */
package com.drasator.esd.activity;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class InternalLetterAdapter extends BaseAdapter {

    final MyEAccountInternalLetterActivity activity;

    InternalLetterAdapter(MyEAccountInternalLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.letters.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the letter; code that needs the letter reads
        // activity.letters directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A row is inflated only when no recycled view is given. Recycled rows carry their
        // ViewHolder in the tag, so the three findViewById lookups happen once per row.
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.listview_item_internal_letter, null, false);
            holder = new ViewHolder(this);
            holder.title = (TextView) view.findViewById(R.id.textView1);
            holder.describe = (TextView) view.findViewById(R.id.textView2);
            holder.time = (TextView) view.findViewById(R.id.textView3);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Status "0", and any status other than "1" or "2", shows the red 未读 (unread) marker.
        // Statuses "1" and "2" show no marker.
        String flag = "(未读)";
        switch (activity.letters.get(position).getStatus()) {
            case "0":
                flag = "(未读)";
                break;
            case "1":
                flag = "";
                break;
            case "2":
                flag = "";
                break;
        }
        // The title is built as HTML so the marker appears in red. The letter's title text also
        // goes through Html.fromHtml, so any markup in it is rendered.
        Spanned spannedTitle = Html.fromHtml(activity.letters.get(position).getTitle()
                + " <font color='red'>" + flag
                + "</font>");
        holder.title.setText(spannedTitle);
        holder.describe.setText(activity.letters.get(position).getDescribe());
        holder.time.setText(AppUtils.formatDateTime(activity.letters.get(position).getTime()));
        return view;
    }
}
