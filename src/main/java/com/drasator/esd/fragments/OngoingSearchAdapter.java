/*
 * Renders InvestManageOngoingSearchRequestFragment.items as rows of listview_item_repay. getCount
 * reads the list live. getView inflates a row only when none is offered for reuse, and keeps its
 * four TextViews in an OngoingSearchViewHolder tag. Each row shows the name, a colored ￥ amount,
 * an invest-type label and a date-time from AppUtils.formatDateTime, where OngoingAdapter uses
 * formatDate.
 */
package com.drasator.esd.fragments;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class OngoingSearchAdapter extends BaseAdapter {
    final InvestManageOngoingSearchRequestFragment fragment;

    OngoingSearchAdapter(InvestManageOngoingSearchRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.items.size();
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

        OngoingSearchViewHolder holder = null;
        // Only a freshly inflated row runs findViewById; a reused convertView must hold the
        // OngoingSearchViewHolder tag set here, or the cast below throws.
        if (convertView == null) {
            convertView = fragment.getActivity().getLayoutInflater().inflate(
                    R.layout.listview_item_repay, null, false);
            holder = new OngoingSearchViewHolder(this);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.textView1);
            holder.amountView = (TextView) convertView
                    .findViewById(R.id.textView2);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.textView3);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.textView4);

            convertView.setTag(holder);
        } else {
            holder = (OngoingSearchViewHolder) convertView.getTag();
        }

        holder.titleView.setText(fragment.items.get(position).name);
        // Wrapping the amount in a font tag and passing it through Html.fromHtml gives a Spanned
        // that keeps the color on the TextView.
        Spanned msg2 = Html.fromHtml("<font color='#46C1FC'>" + "￥" + AppUtils.formatMoney(fragment.items.get(position).money) + "</font>");

        holder.amountView.setText(msg2);
        // Codes 0 to 5 each have their own label, and any other value gets the generic app label.
        // OngoingSearchResponseHandler fills investType with JSONObject.getString, which does not
        // return null.
        switch (fragment.items.get(position).investType) {
            case "0":
                holder.typeView.setText("手动投标");
                break;
            case "1":
                holder.typeView.setText("自动投标");
                break;
            case "2":
                holder.typeView.setText("微信投标");
                break;
            case "3":
                holder.typeView.setText("预约投标");
                break;
            case "4":
                holder.typeView.setText("安卓app");
                break;
            case "5":
                holder.typeView.setText("IOSapp");
                break;
            default:
                holder.typeView.setText("app投标");
                break;
        }
        holder.dateView.setText(AppUtils.formatDateTime(fragment.items.get(position).createDate));

        return convertView;
    }
}
