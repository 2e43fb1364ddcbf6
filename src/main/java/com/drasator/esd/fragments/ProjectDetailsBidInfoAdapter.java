/*
 * Builds the rows of the project details list from a single layout and puts each row's views into
 * fields on ProjectDetailsBidInfoFragment, where the fragment and ProjectDetailsHtmlHandler write
 * into them.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasator.esd.R;

class ProjectDetailsBidInfoAdapter extends BaseAdapter {

	final ProjectDetailsBidInfoFragment fragment;

	ProjectDetailsBidInfoAdapter(final ProjectDetailsBidInfoFragment fragment1) {
		super();
		this.fragment = fragment1;
	}

	@Override
	public int getCount() {
		return fragment.items.size();
	}

	@Override
	public Object getItem(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// contentView is captured only when a row is freshly inflated. The asset view and the
		// qualification sections are looked up on every call, so they point at whichever row
		// getView returned last.
		if (convertView == null) {
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.inflate_project_details_biao_info, null, false);
			final ProjectDetailsBidInfoViewHolder holder = new ProjectDetailsBidInfoViewHolder(this);
			fragment.contentView = (TextView) convertView.findViewById(R.id.tv_project_desc);
			convertView.setTag(holder);
		}
		else {
			final ProjectDetailsBidInfoViewHolder holder = (ProjectDetailsBidInfoViewHolder) convertView.getTag();
		}
		fragment.assetView = (TextView) convertView.findViewById(R.id.tv_asset_details);
		fragment.imageSection = (LinearLayout) convertView.findViewById(R.id.ll_project_qualification);
		fragment.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_project_qualification_image);

		return convertView;
	}

}
