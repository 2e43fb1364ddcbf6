/*
 * Starts loading the next uncollected page when the list's last row becomes visible, guarded by
 * the fragment's pagingLocked flag.
 */
package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;

import com.drasator.esd.R;

class UncollectedScrollListener implements AbsListView.OnScrollListener {
	final InvestManageUncollectedFragment fragment;
	UncollectedScrollListener(InvestManageUncollectedFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Skips while a load is pending or before any rows exist, so the first page must be
		// requested elsewhere.
		if(!fragment.pagingLocked&&fragment.items.size()!=0){

			// reached the bottom of the list: load the next page
			if(firstVisibleItem + visibleItemCount == totalItemCount){
				// Set before the request, so repeated onScroll calls start only one load.
				fragment.pagingLocked = true;
				// On the last page the lock just stays set, with no message, so nothing past
				// lastPage is requested.
				if(fragment.currentPage!=fragment.lastPage){
					fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
					fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
					fragment.listView.addFooterView(fragment.loadMoreFooter, null, false);
					fragment.loadPage(fragment.currentPage+1);
				}
			}
		}
	}
}
