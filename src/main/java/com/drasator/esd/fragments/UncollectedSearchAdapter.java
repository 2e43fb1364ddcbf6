/*
 * Binds fragment.items of InvestManageUncollectedSearchRequestFragment to rows of
 * listview_item_detail. Inflated rows are reused through the UncollectedItemViewHolder stored as
 * the view tag. The adapter keeps no list of its own: getCount reads the fragment's list on each
 * call, so whoever changes items must call notifyDataSetChanged.
 */
package com.drasator.esd.fragments;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class UncollectedSearchAdapter extends BaseAdapter {

	UncollectedSearchAdapter(final InvestManageUncollectedSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	final InvestManageUncollectedSearchRequestFragment fragment;

	@Override
	public int getCount() {
		return fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record; code that needs the record reads
		// fragment.items directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UncollectedItemViewHolder holder;
		View view;
		if (convertView == null) {
			// The row is inflated with a null parent and without attaching. The holder is created
			// and tagged only here, so a recycled convertView carries the holder set in this
			// branch.
			view = fragment.getActivity().getLayoutInflater().inflate(R.layout.listview_item_detail, null, false);
			holder = new UncollectedItemViewHolder(UncollectedSearchAdapter.this);
			holder.title = (TextView) view.findViewById(R.id.textView1);
			holder.type = (TextView) view.findViewById(R.id.textView2);
			holder.totalDue = (TextView) view.findViewById(R.id.textView3);
			holder.lateInterest = (TextView) view.findViewById(R.id.textView4);
			holder.interest = (TextView) view.findViewById(R.id.textView5);
			holder.lateDays = (TextView) view.findViewById(R.id.textView6);
			holder.dueDate = (TextView) view.findViewById(R.id.textView7);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (UncollectedItemViewHolder) view.getTag();
		}

		holder.title.setText(fragment.items.get(position).borrowName);

		// Invest_Type strings "0" to "5" map to fixed labels; any other value, including an empty
		// string, gets the default label.
		String t = fragment.items.get(position).investType;
		switch (t) {
		case "0":
			holder.type.setText("手动投标");
			break;
		case "1":
			holder.type.setText("自动投标");
			break;
		case "2":
			holder.type.setText("微信投标");
			break;
		case "3":
			holder.type.setText("预约投标");
			break;
		case "4":
			holder.type.setText("安卓app");
			break;
		case "5":
			holder.type.setText("IOSapp");
			break;

		default:
			holder.type.setText("app投标");
			break;
		}

		// Total due is capital plus interest, each parsed with parseDoubleSafe before adding and
		// then formatted. For example, "1000" and "12.5" sum to 1012.5, which becomes the string
		// "1012.5" passed to formatMoney.
		holder.totalDue.setText(Html.fromHtml("应收总额<font color='#46C1FC'> ￥" + AppUtils.formatMoney((AppUtils.parseDoubleSafe(fragment.items.get(position).dueCapital)
				+ AppUtils.parseDoubleSafe(fragment.items.get(position).dueInterest)) + "") + "</font>"));
		
		holder.lateInterest.setText(Html.fromHtml("逾期罚息<font color='#46C1FC'> ￥" + AppUtils.formatMoney(fragment.items.get(position).lateInterest) + "</font>"));
		
		holder.interest.setText(Html.fromHtml("应收利息<font color='#46C1FC'> ￥" + AppUtils.formatMoney(fragment.items.get(position).interest) + "</font>"));
		
		// Late days are shown as received, with no formatting.
		holder.lateDays.setText(Html.fromHtml("逾期天数<font color='#46C1FC'> " + fragment.items.get(position).lateDays + "</font>"));
		
		holder.dueDate.setText(Html.fromHtml("应收款时间<font color='#46C1FC'> " + AppUtils.formatDate(fragment.items.get(position).collectionTime) + "</font>"));

		return view;
	}

}
