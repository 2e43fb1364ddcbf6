/*
 * Binds the activity's announcements list to a list view. Each row shows a subject and a formatted
 * dateline, and recycled rows reuse a view holder kept in the row tag.
 */
package com.drasator.esd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.FormatUtil;

class AnnouncementAdapter extends BaseAdapter
{
	final AnnouncementActivity activity;

	AnnouncementAdapter(AnnouncementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		// Follows the shared announcements list that AnnouncementListResponseHandler appends to,
		// so new rows appear only after notifyDataSetChanged.
		return activity.announcements.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than an Announcement; getItemId does the same.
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

		AnnouncementViewHolder holder;

		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.listview_item_announcement, null, false);
			holder = new AnnouncementViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.textView1);
			holder.date = (TextView) convertView.findViewById(R.id.textView2);

			convertView.setTag(holder);
		}
		else
		{
			holder = (AnnouncementViewHolder) convertView.getTag();
		}

		holder.title.setText(activity.announcements.get(position).getSubject());
		holder.date.setText(FormatUtil.formatDateline(activity.announcements.get(position).getDateline()));

		return convertView;
	}
}
