package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

/**
 * Requests the next record page when the list is scrolled to its last row.
 */
class TopUpRecordScrollListener implements AbsListView.OnScrollListener {

	final TopUpRecordActivity activity;
	
	TopUpRecordScrollListener(TopUpRecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// While pagingLocked is true, no page is requested. It is set before the request, so
		// repeated callbacks at the bottom send one request. An empty list never pages.
		if(!activity.pagingLocked && activity.records.size()!=0){
		//滑到底部时加载下一页
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			activity.pagingLocked = true;
			// Equal values mean the last page is loaded, e.g. page 3 of 3.
			if(activity.pageIndex == activity.totalCount){
					Toast.makeText(activity, "没有数据了", Toast.LENGTH_SHORT).show();
			}else{
				activity.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
				activity.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
				activity.recordListView.addFooterView(activity.loadMoreFooter, null, false);
				activity.requestPage(activity.pageIndex+1);
			}
		}
		}
	}

}
