/*
 * Supplies the payment history list with rows built from the fragment's items, which
 * PaymentVIPMembersListHandler fills from the server reply before it calls notifyDataSetChanged.
 * getCount reports the list size. getView turns the item at a position into text: the status
 * change as old label, arrow and new label, the month count with the old and new stop dates, the
 * amount after a currency sign, and the payment date.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class PaymentVIPMembersAdapter extends BaseAdapter {

	final PaymentVIPMembersFragment fragment;

	PaymentVIPMembersAdapter(final PaymentVIPMembersFragment fragment1) {
		super();
		this.fragment = fragment1;
	}

	@Override
	public int getCount() {
		return fragment.items.size();
	}

	/**
	 * Hands back the position as an Integer rather than the PaymentVIPMembersItem; rows are read
	 * straight from fragment.items.
	 */
	@Override
	public Object getItem(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		PaymentVIPMembersViewHolder holder;
		// Rows are inflated only when the list has none to recycle; the holder kept in the view
		// tag then saves four findViewById lookups on each later bind.
		if (convertView == null) {
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.listview_item2, null, false);
			holder = new PaymentVIPMembersViewHolder(this);
			holder.durationView = (TextView) convertView.findViewById(R.id.textView1);
			holder.moneyView = (TextView) convertView.findViewById(R.id.textView2);
			holder.statusView = (TextView) convertView.findViewById(R.id.textView3);
			holder.paymentDateView = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setBackgroundResource(R.color.white1);
			convertView.setTag(holder);
		}
		else {
			holder = (PaymentVIPMembersViewHolder) convertView.getTag();
		}

		String oldStatusString = "";
		final String oldStatus = ((PaymentVIPMembersItem) fragment.items.get(position)).oldStatus;
		// Codes pair up into three labels: "0"/"1", "2"/"3" (VIP) and "4"/"5". An unmatched code
		// keeps the empty default, so old "6" with new "2" prints an empty old label, the arrow,
		// then VIP.
		switch (oldStatus) {
			case "0":
				oldStatusString = "普通会员";
				break;
			case "1":
				oldStatusString = "普通会员";
				break;
			case "2":
				oldStatusString = "VIP";
				break;
			case "3":
				oldStatusString = "VIP";
				break;
			case "4":
				oldStatusString = "荣誉会员";
				break;
			case "5":
				oldStatusString = "荣誉会员";
				break;
		}

		String newStatusString = "";
		final String newStatus = ((PaymentVIPMembersItem) fragment.items.get(position)).newStatus;
		switch (newStatus) {
			case "0":
				newStatusString = "普通会员";
				break;
			case "1":
				newStatusString = "普通会员";
				break;
			case "2":
				newStatusString = "VIP";
				break;
			case "3":
				newStatusString = "VIP";
				break;
			case "4":
				newStatusString = "荣誉会员";
				break;
			case "5":
				newStatusString = "荣誉会员";
				break;
		}


		holder.statusView.setText("会员状态：" + oldStatusString + "→" + newStatusString);
		holder.durationView.setText(((PaymentVIPMembersItem) fragment.items.get(position)).monthCount + "个月(" + AppUtils.formatDate(((PaymentVIPMembersItem) fragment.items.get(position)).oldStopTime) + "至" + AppUtils.formatDate(((PaymentVIPMembersItem) fragment.items.get(position)).newStopTime) + ")");
		holder.moneyView.setText("￥" + AppUtils.formatDecimal(((PaymentVIPMembersItem) fragment.items.get(position)).paymentMoney));
		holder.paymentDateView.setText(AppUtils.formatDate(((PaymentVIPMembersItem) fragment.items.get(position)).paymentDate));

		return convertView;
	}

}
