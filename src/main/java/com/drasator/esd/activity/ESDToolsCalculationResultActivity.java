/*
 * Displays a pull-to-refresh list backed by a ResultListAdapter. On creation it sends one GET to
 * "androidcenter/mobilebinding.htm" handled by a ResultJsonHandler, and adds fifty null
 * placeholder entries to dataList. Pulling from the top schedules a RefreshRunnable two seconds
 * later. A ScrollLoadListener watches scrolling, and the package-visible paging fields are left
 * for these helpers, since this class never changes them. Tapping any row opens
 * AnnounecmentDetailsActivity.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ESDToolsCalculationResultActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Dialog loadingDialog;
	private LinearLayout progressLayout, noDataLayout, reloadLayout;
	PullToRefreshListView pullListView;
	ListView contentListView;
	LinearLayout loadMoreFooter;
	private String requestPath = "androidcenter/mobilebinding.htm";
	private ResultListAdapter listAdapter;
	/**
	 * Package-visible paging state that is only initialised here.
	 */
	boolean pagingLocked = true;
	int pageIndex = 0;
	int pageCount = 0;
	ArrayList<Object> dataList = new ArrayList<Object>();

	/**
	 * 初始化
	 */
	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		contentListView = pullListView.getRefreshableView();
		// Inflated without a parent and not attached to the list in this class.
		loadMoreFooter = (LinearLayout) LinearLayout.inflate(this,
				R.layout.inflate_loadmore_footer, null);
		progressLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		listAdapter = new ResultListAdapter(this);
		contentListView.setAdapter(listAdapter);
		contentListView.setOnItemClickListener(this);
		contentListView.setOnScrollListener(new ScrollLoadListener(this));
	}

	/**
	 * 加载列表
	 * 
	 * @param params
	 */
	private void requestList(RequestParams params) {
		PhoneApi.get(requestPath, params, new ResultJsonHandler(this));
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The Handler is built on the UI thread, so RefreshRunnable runs there after 2000 ms.
		new Handler().postDelayed(new RefreshRunnable(this), 2000);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		// Only pulling from the top is enabled, so this activity is the sole refresh listener for
		// that gesture.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(this);
		requestList(new RequestParams());
		// Fills dataList with 50 null items, so anything reading it must accept null entries.
		for (int i = 0; i < 50; i++) {
			dataList.add(null);
		}
	}

	/**
	 * ListView Item点击事件(公告详情)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position and id are ignored, and every row opens the same detail screen with no extras.
		Intent intent = new Intent();
		intent.setClass(this, AnnounecmentDetailsActivity.class);
		startActivity(intent);
	}
}
