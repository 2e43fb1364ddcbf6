/*
 * Adapter for the result list, sized by activity.dataList. getView inflates a row and caches its
 * two text views in a ResultItemViewHolder stored as the view tag. It reuses that holder when the
 * list passes back a recycled view.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;

class ResultListAdapter extends BaseAdapter {
	
	final ESDToolsCalculationResultActivity activity;
	
	ResultListAdapter(ESDToolsCalculationResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, not an element of dataList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultItemViewHolder holder;
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listview_item_announcement, null, false);
			holder = new ResultItemViewHolder(this);
			holder.titleView = (TextView)convertView.findViewById(R.id.textView1);
			holder.dateView = (TextView)convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ResultItemViewHolder)convertView.getTag();
		}
	
		return convertView;
	}

}
