/*
 * Feeds the activity's banks list into a ListView, one row per bank with an icon, the bank name
 * and the card number. getView recycles rows through a BankViewHolder kept in each row's tag, so
 * findViewById runs only when a row is first inflated. The count is read live from the list, so
 * new banks appear only after BankListHandler calls notifyDataSetChanged.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasator.esd.R;

class BankListAdapter extends BaseAdapter {

	final TopUpPaymentTypeActivity activity;
	
	BankListAdapter(TopUpPaymentTypeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.banks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Bank; code that needs the bank must index activity.banks
		// itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankViewHolder holder = null;
		
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.listview_item_bank_select, null, false);
			holder = new BankViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
			holder.bankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.bankCardId = (TextView) convertView.findViewById(R.id.tv_bank_cardID);
			
			convertView.setTag(holder);
		}else{
			holder = (BankViewHolder) convertView.getTag();
		}
		
		//按银行编号查找图标资源
		int iconID = activity.getResources().getIdentifier("ic_bank_"+activity.banks.get(position).getBankID().toLowerCase(), "drawable", activity.getPackageName());
		holder.icon.setImageResource(iconID);
		holder.bankName.setText(activity.banks.get(position).getBankName());
		holder.bankCardId.setText(activity.banks.get(position).getBankCardID());
		
		return convertView;
	}

}
