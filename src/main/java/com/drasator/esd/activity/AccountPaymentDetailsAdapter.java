/*
 * Feeds the activity's items list into a list view, one row per payment record. Each row shows the
 * months and date range, the amount, a before→after label pair and the record date. Rows are
 * recycled through a view holder kept in each row's tag, so view lookups happen only when a row is
 * first inflated.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.FormatUtil;

class AccountPaymentDetailsAdapter extends BaseAdapter
{
	final AccountPaymentDetailsActivity activity;

	AccountPaymentDetailsAdapter(AccountPaymentDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		// Reads the activity's list on every call, so the view sees a changed count only after the
		// adapter is notified.
		return this.activity.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the record, the same value getItemId gives.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AccountPaymentDetailsViewHolder holder;

		if (convertView == null)
		{
			convertView = this.activity.getLayoutInflater().inflate(R.layout.listview_item2, null, false);
			holder = new AccountPaymentDetailsViewHolder(this);
			holder.periodText = (TextView) convertView.findViewById(R.id.textView1);
			holder.amountText = (TextView) convertView.findViewById(R.id.textView2);
			holder.statusText = (TextView) convertView.findViewById(R.id.textView3);
			holder.dateText = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setBackgroundResource(R.color.white1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AccountPaymentDetailsViewHolder) convertView.getTag();
		}

		// Both labels start empty, so a code outside "0" to "5" leaves that side of the arrow
		// blank; a null code throws NullPointerException in the String switch.
		String before = "";
		String after = "";

		// Codes map in pairs: "0"/"1", "2"/"3" and "4"/"5" each give one label. statusCode goes
		// through the same table for the after side.
		switch (this.activity.items.get(position).levelCode) {
			case "0":
			case "1":
				before = "普通会员";

				break;
			case "2":
			case "3":
				before = "VIP";

				break;
			case "4":
			case "5":
				before = "荣誉会员";

				break;
		}

		switch (this.activity.items.get(position).statusCode) {
			case "0":
			case "1":

				after = "普通会员";

				break;
			case "2":
			case "3":
				after = "VIP";

				break;
			case "4":
			case "5":
				after = "荣誉会员";

				break;
		}

		holder.statusText.setText("会员状态：" + before + "→" + after);
		holder.periodText.setText(this.activity.items.get(position).months + "个月" + "(" + FormatUtil.formatDate(this.activity.items.get(position).startDate) + "至" + FormatUtil.formatDate(this.activity.items.get(position).endDate) + ")");
		holder.amountText.setText("￥" + FormatUtil.formatDecimal(this.activity.items.get(position).amount));
		holder.dateText.setText(FormatUtil.formatDate(this.activity.items.get(position).date));

		return convertView;
	}
}
