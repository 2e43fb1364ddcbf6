/*
 * Binds the activity's borrows list to rows of the invest list. getView inflates
 * listview_item_borrow only when no recycled row is given, caches its child views in an
 * InvestListViewHolder stored as the row tag, and on reuse reads the holder back from the tag. It
 * then fills name, invested percentage, progress bar, yearly rate, term, amount and a
 * one-character type badge from the Borrow at that position.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.domain.Borrow;
import com.drasator.esd.util.AppUtils;

class InvestListAdapter extends BaseAdapter {
	final InvestListActivity activity;

	InvestListAdapter(InvestListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.borrows.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Borrow, so callers must index activity.borrows
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvestListViewHolder holder = null;

		// A null convertView means no recycled row, so findViewById runs only once per inflated
		// row.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.listview_item_borrow, null, false);
			holder = new InvestListViewHolder(this);

			holder.typeView = (TextView) convertView
					.findViewById(R.id.tvBorrow_Type);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvBorrow_Name);
			holder.rateView = (TextView) convertView
					.findViewById(R.id.tvInvestRate);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pbInvestRate);
			holder.yearRateView = (TextView) convertView
					.findViewById(R.id.tvYear_Rate);
			holder.limitView = (TextView) convertView
					.findViewById(R.id.tvBorrow_Limit);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.tvValid_Money);
			convertView.setTag(holder);
		} else {
			holder = (InvestListViewHolder) convertView.getTag();
		}

		Borrow borrow = activity.borrows.get(position);
		holder.nameView.setText(borrow.getBorrowName());
		// Invested share is InvestTotalMoney / BorrowMoney * 100, both parsed by parseDoubleSafe,
		// e.g. 2500 of 10000 gives 25.0 before formatDecimal.
		holder.rateView.setText(AppUtils.formatDecimal(""
				+ (AppUtils.parseDoubleSafe(borrow.getInvestTotalMoney()) / AppUtils
						.parseDoubleSafe(borrow.getBorrowMoney()) * 100))
				+ "%");
		// The same ratio is cast to int for the bar, so 99.9 shows as 99.
		holder.progressBar
				.setProgress((int) (AppUtils.parseDoubleSafe(borrow
						.getInvestTotalMoney()) / AppUtils
						.parseDoubleSafe(borrow.getBorrowMoney()) * 100.0));
		holder.yearRateView.setText(AppUtils.formatDecimal(borrow.getBorrowYearRate()) + "%");
		// A repayment style of "3" appends 天 to the period; any other value appends 个月.
		holder.limitView.setText(borrow.getBorrowPeriod()
				+ (borrow.getBorrowRepaymentStyle().equals("3") ? "天" : "个月"));
		holder.amountView.setText("￥"
				+ (AppUtils.formatMoney(borrow.getBorrowMoney())));

		// Types 0, 1, 2, 3 and 5 share the red 优 badge; a type outside the listed cases leaves the
		// badge text and background as the recycled view last had them.
		switch (borrow.getBorrowType()) {
		case "0":
		case "2":
		case "1":
		case "3":
		case "5":
			holder.typeView.setText("优");
			holder.typeView.setBackgroundResource(R.drawable.shape_red_bg);
			break;
		case "6":
			holder.typeView.setText("娱");
			holder.typeView.setBackgroundResource(R.drawable.shape_green_bg);
			break;
		case "7":
			holder.typeView.setText("财");
			holder.typeView.setBackgroundResource(R.drawable.shape_yellow_bg);
			break;
		case "4":
			holder.typeView.setText("净");
			holder.typeView.setBackgroundResource(R.drawable.shape_blue_bg);			
			break;
		}
		
		return convertView;
	}
}
