/*
 * Presents UncollectedItem rows from InvestManageUncollectedFragment.items in listview_item_detail
 * rows. Each inflated row keeps an UncollectedViewHolder with its seven TextViews in its tag, so
 * recycled rows are only rebound. It shows amounts still due: the total of due capital and
 * interest, the due interest, the late penalty, the late days and the expected collection time.
 */
package com.drasator.esd.fragments;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class UncollectedListAdapter extends BaseAdapter{
	final InvestManageUncollectedFragment fragment;

	UncollectedListAdapter(InvestManageUncollectedFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// The count follows the shared list, which UncollectedResponseHandler edits before it
		// calls notifyDataSetChanged.
		return fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, and no item object is exposed.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UncollectedViewHolder viewHolder;
		if(convertView==null){
			// Inflation and findViewById happen only here. The tag set below lets the else branch
			// reuse these lookups.
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.listview_item_detail, null, false);
			viewHolder = new UncollectedViewHolder(this);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.totalView = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.lateInterestView = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.interestView = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.lateDaysView = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.textView7);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (UncollectedViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(fragment.items.get(position).borrowName);

		String type = fragment.items.get(position).investType;
		// Labels cover codes "0" to "5". Other values show the generic app label, and a null code
		// throws NullPointerException.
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

		// The total due is validDueinCapital plus validDueinInterest, parsed as doubles. For
		// example, "500" and "7.5" give 507.5, which is turned into "507.5" for formatMoney.
		viewHolder.totalView.setText(Html
				.fromHtml("应收总额<font color='#46C1FC'> ￥"
						+AppUtils.formatMoney(AppUtils.parseDoubleSafe(fragment.items.get(position).validDueinCapital)+AppUtils.parseDoubleSafe(fragment.items.get(position).validDueinInterest)+"")
						+ "</font>"));

		viewHolder.lateInterestView.setText(Html
				.fromHtml("逾期罚息<font color='#46C1FC'> ￥"+AppUtils.formatMoney(fragment.items.get(position).lateInterest)+ "</font>"));

		// This column reads dueinInterest, which the handler fills from the same JSON key as
		// validDueinInterest.
		viewHolder.interestView.setText(Html
				.fromHtml("应收利息<font color='#46C1FC'> ￥"+AppUtils.formatMoney(fragment.items.get(position).dueinInterest)+ "</font>"));

		viewHolder.lateDaysView.setText(Html
				.fromHtml("逾期天数<font color='#46C1FC'> "+fragment.items.get(position).lateDays + "</font>"));

		viewHolder.dateView.setText(Html
				.fromHtml("应收款时间<font color='#46C1FC'> "+AppUtils.formatDate(fragment.items.get(position).waitCollectionTime)+ "</font>"));

		return convertView;
	}
}
