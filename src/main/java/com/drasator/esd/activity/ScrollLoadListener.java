package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class ScrollLoadListener implements AbsListView.OnScrollListener {
	
	final ESDToolsCalculationResultActivity activity;
	
	ScrollLoadListener(ESDToolsCalculationResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// pagingLocked acts as a one-shot guard. It is set on reaching the bottom of a non-empty
		// list, so the footer is added only once.
		if (!activity.pagingLocked && activity.dataList.size() != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
			activity.pagingLocked = true;				
			// On the last page only a toast appears. The guard stays set, so the toast does not
			// repeat while scrolling.
			if (activity.pageIndex == activity.pageCount) {
				Toast.makeText(activity, "没有数据了", Toast.LENGTH_SHORT).show();
			} else {
				activity.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
				activity.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
				// The footer is added as non-selectable.
				activity.contentListView.addFooterView(activity.loadMoreFooter, null, false);
			}
		}
	}

}
