/*
 * Binds InvestRankingActivity's rankings to rows showing the rank, a masked user name and the
 * formatted amount. Each inflated row keeps a view holder in its tag and reuses it when recycled.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class InvestRankingAdapter extends BaseAdapter {
	final InvestRankingActivity activity;

	InvestRankingAdapter(InvestRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.rankings.size();
	}

	@Override
	public Object getItem(int position) {
		// Like getItemId, this returns the position rather than the RankingItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvestRankingViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.listview_item_invest_ranking, null, false);
			holder = new InvestRankingViewHolder(this);
			holder.rankView = (TextView) convertView.findViewById(R.id.textView1);
			holder.nameView = (TextView) convertView.findViewById(R.id.textView2);
			holder.amountView = (TextView) convertView.findViewById(R.id.textView3);
				
			convertView.setTag(holder);
		}else {
			holder = (InvestRankingViewHolder) convertView.getTag();
		}
		
		// The rank is position + 1, so the first row reads 1.
		holder.rankView.setText(String.valueOf(position+1));
		
		// Ranks 1 to 3 get the yellow amount colour and all others blue; both branches set a
		// colour because rows are recycled.
		if(holder.rankView.getText().equals("1") || holder.rankView.getText().equals("2") || holder.rankView.getText().equals("3")) {
			holder.amountView.setTextColor(activity.getResources().getColor(R.color.yellow));
		}else {
			holder.amountView.setTextColor(activity.getResources().getColor(R.color.blue));
		}
		// Keeps only the first character of the user name, so a name starting with W shows as
		// W****; the name must not be empty.
		holder.nameView.setText(activity.rankings.get(position).userName.subSequence(0, 1) + "****");
		// integral goes through activity.moneyFormat, then AppUtils.formatMoney, then gets the ￥
		// prefix.
		holder.amountView.setText("￥" + AppUtils.formatMoney(activity.moneyFormat.format(activity.rankings.get(position).integral)));
		
		return convertView;
	}
}
