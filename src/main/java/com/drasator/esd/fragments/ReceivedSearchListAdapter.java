/*
 * Supplies ReceivedSearchItem rows from the search fragment's items list to a ListView, reusing
 * the listview_item_detail layout. A newly inflated row gets a ReceivedSearchViewHolder in its tag
 * holding its seven TextViews, and recycled rows reuse that holder. Binding converts the stored
 * strings into a bid-type label, money amounts through AppUtils.formatMoney, a formatted
 * collection time and highlighted HTML fragments.
 */
package com.drasator.esd.fragments;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class ReceivedSearchListAdapter extends BaseAdapter{
	final InvestManageReceivedSearchRequestFragment fragment;

	ReceivedSearchListAdapter(InvestManageReceivedSearchRequestFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// The size comes straight from the shared list, so ReceivedSearchResponseHandler calls
		// notifyDataSetChanged after editing it.
		return fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position, not the ReceivedSearchItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReceivedSearchViewHolder viewHolder;
		if(convertView==null){
			// The tag set below is what lets the else branch cast a recycled view back to
			// ReceivedSearchViewHolder.
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.listview_item_detail, null, false);
			viewHolder = new ReceivedSearchViewHolder(this);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.totalView = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.lateInterestView = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.interestView = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.lateDaysView = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.textView7);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ReceivedSearchViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(fragment.items.get(position).borrowName);

		String type = fragment.items.get(position).investType;
		// Unknown codes show the generic app label, and a null investType makes the String switch
		// throw NullPointerException.
		switch(type){
			case "0":
				viewHolder.typeView.setText("手动投标");
				break;
			case "1":
				viewHolder.typeView.setText("自动投标");
				break;
			case "2":
				viewHolder.typeView.setText("微信投标");
				break;
			case "3":
				viewHolder.typeView.setText("预约投标");
				break;
			case "4":
				viewHolder.typeView.setText("安卓app");
				break;
			case "5":
				viewHolder.typeView.setText("IOSapp");
				break;
			default:
				viewHolder.typeView.setText("app投标");
				break;
		}

		// The received total sums capital and collected interest as doubles, so "200" plus "3.25"
		// gives 203.25. That value is appended to "" before formatting.
		viewHolder.totalView.setText(Html
				.fromHtml("已收总额<font color='#46C1FC'> ￥"
						+
						AppUtils.formatMoney(
								AppUtils.parseDoubleSafe(fragment.items.get(position).validDueinCapital)
								+ AppUtils.parseDoubleSafe(fragment.items.get(position).collectionInterest)+"")
						+ "</font>"));

		viewHolder.lateInterestView.setText(Html
				.fromHtml("逾期罚息<font color='#46C1FC'> ￥"+
						AppUtils.formatMoney(fragment.items.get(position).lateInterest)+ "</font>"));

		viewHolder.interestView.setText(Html
				.fromHtml("已收利息<font color='#46C1FC'> ￥"+
						AppUtils.formatMoney(fragment.items.get(position).collectionInterest)
						+ "</font>"));

		viewHolder.lateDaysView.setText(Html
				.fromHtml("逾期天数<font color='#46C1FC'> "+
						fragment.items.get(position).lateDays
						+ "</font>"));

		// collectionTime is passed as stored, so it must be in a form AppUtils.formatDate accepts.
		viewHolder.dateView.setText(Html
				.fromHtml("实际收款时间<font color='#46C1FC'> "+
						AppUtils.formatDate(fragment.items.get(position).collectionTime)+ "</font>"));
		return convertView;
	}
}
