/*
 * Renders the activity's records list for the top-up history screen, with rows showing remark,
 * fee, date, amount and status. Rows are recycled through a RecordViewHolder kept in each row's
 * tag. Money and date strings go through the AppUtils formatters, and the status code is mapped to
 * a label. The count is read live from the list, so new records appear only after
 * TopUpRecordHandler calls notifyDataSetChanged.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class TopUpRecordAdapter extends BaseAdapter {

	final TopUpRecordActivity activity;
	TopUpRecordAdapter(TopUpRecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.records.size();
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
		RecordViewHolder holder = null;
		
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.listview_item_top_up_record, null, false);
			holder = new RecordViewHolder(this);
			holder.remarkView = (TextView) convertView.findViewById(R.id.textView1);
			holder.feeView = (TextView) convertView.findViewById(R.id.textView2);
			holder.dateView = (TextView) convertView.findViewById(R.id.textView3);
			holder.amountView = (TextView) convertView.findViewById(R.id.textView4);
			holder.statusView = (TextView) convertView.findViewById(R.id.textView5);
			convertView.setTag(holder);
		}else{
			holder = (RecordViewHolder) convertView.getTag();
		}
		
		holder.remarkView.setText(activity.records.get(position).remark);
		holder.feeView.setText("充值手续费 ￥"+AppUtils.formatMoney(activity.records.get(position).fee));
		holder.dateView.setText(AppUtils.formatDateTime(activity.records.get(position).createDate));
		holder.amountView.setText("￥"+AppUtils.formatMoney(activity.records.get(position).amount));
		//充值状态
		switch(activity.records.get(position).status){
		case "0":
			holder.statusView.setText("提交");
			break;
		case "1":
			holder.statusView.setText("审核通过");
			break;
		case "2":
			holder.statusView.setText("审核失败");
			break;
		}
		
		return convertView;
	}
}
