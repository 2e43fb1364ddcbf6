package com.drasator.esd.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

/**
 * Loads the next page when the bottom of the list is reached. While pagingLocked is true, no further
 * load starts until the response handler resets it.
 */
class ReceivedSearchScrollListener implements AbsListView.OnScrollListener {
	final InvestManageReceivedSearchRequestFragment fragment;
	ReceivedSearchScrollListener(InvestManageReceivedSearchRequestFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// No paging happens before the first page has filled items.
		if(!fragment.pagingLocked&&fragment.items.size()!=0){

			// reached the bottom of the list: load the next page
			if(firstVisibleItem + visibleItemCount == totalItemCount){
				// Set before loading because onScroll fires repeatedly. On the last page it stays
				// true, so the toast shows only once.
				fragment.pagingLocked = true;
				if(fragment.currentPage==fragment.lastPage){
					Toast.makeText(fragment.getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
				}else{
					fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
					fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
					fragment.listView.addFooterView(fragment.loadMoreFooter, null, false);
					fragment.loadPage(fragment.currentPage+1);
				}
			}
		}
	}
}
