/*
 * Shows the fragment's type radio group only while the list's first row is scrolled out of view,
 * and hides it otherwise.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;

class ProjectDetailsBidInfoScrollListener implements AbsListView.OnScrollListener {

	final ProjectDetailsBidInfoFragment fragment;

	ProjectDetailsBidInfoScrollListener(final ProjectDetailsBidInfoFragment fragment1) {
		this.fragment = fragment1;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
	                     final int totalItemCount) {
		// Example: firstVisibleItem 0 hides the group, while 1 or more shows it.
		if (firstVisibleItem >= 1) {
			fragment.typeGroup.setVisibility(View.VISIBLE);
		}
		else {
			fragment.typeGroup.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}
}
