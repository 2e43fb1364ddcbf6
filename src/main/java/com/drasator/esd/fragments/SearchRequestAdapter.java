/*
 * Binds the search-request fragment's SearchRequestItem rows to the same row layout the repaid
 * list uses. Each row shows the name, principal plus interest as the amount, each part alone, and
 * the repayment time, all in colored HTML. The count is read live from fragment.items, so the
 * fragment must notify the adapter after changing the list.
 */
package com.drasator.esd.fragments;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class SearchRequestAdapter extends BaseAdapter {

	final BorrowingManageAlreadyRepaymentSearchRequestFragment fragment;

	SearchRequestAdapter(BorrowingManageAlreadyRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position; the row itself lives in fragment.items.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchRequestViewHolder holder;
		// Views are inflated and cached once per new row. A recycled row reuses the holder stored
		// in its tag, so every text must be set below on each call.
		if (convertView == null) {
			convertView = fragment.getActivity().getLayoutInflater().inflate(
					R.layout.listview_item_alreadyrepayment, null, false);
			holder = new SearchRequestViewHolder(this);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.dueText = (TextView) convertView.findViewById(R.id.textView2);
			holder.principalText = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.interestText = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.repayTimeText = (TextView) convertView
					.findViewById(R.id.textView5);
			convertView.setTag(holder);
		} else {
			holder = (SearchRequestViewHolder) convertView.getTag();
		}
		holder.nameText.setText(fragment.items.get(position).name);
		// For example, principal "200" and interest "3.5" give 203.5, which is passed to
		// formatMoney as "203.5".
		double amount = AppUtils.parseDoubleSafe(fragment.items.get(position).principal)
				+ AppUtils.parseDoubleSafe(fragment.items.get(position).interest);
		holder.dueText.setText(Html
				.fromHtml(new StringBuilder("本期应还本息<font color='#46C1FC'> ￥")
						.append(AppUtils.formatMoney((new StringBuilder(String.valueOf(amount))).toString())).append("</font>")
						.toString()));
		holder.principalText.setText(Html
				.fromHtml((new StringBuilder("本期已还本金<font color='#46C1FC'> ￥"))
						.append(AppUtils.formatMoney(fragment.items.get(position).principal)).append("</font>")
						.toString()));
		holder.interestText.setText(Html
				.fromHtml((new StringBuilder("本期已还利息<font color='#46C1FC'> ￥"))
						.append(AppUtils.formatMoney(fragment.items.get(position).interest)).append("</font>")
						.toString()));
		holder.repayTimeText.setText(Html
				.fromHtml((new StringBuilder("实际还款时间<font color='#46C1FC'> "))
						.append(AppUtils.formatDate(fragment.items.get(position).repayTime)).append("</font>")
						.toString()));
		return convertView;

	}
}
