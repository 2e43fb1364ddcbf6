/*
 * Holds one announcement row's subject and date text views, looked up once when the row is
 * inflated.
 */
package com.drasator.esd.activity;

import android.widget.TextView;

class AnnouncementViewHolder
{
	final AnnouncementAdapter adapter;

	public TextView title;
	public TextView date;

	AnnouncementViewHolder(AnnouncementAdapter adapter)
	{
		this.adapter = adapter;
	}
}
