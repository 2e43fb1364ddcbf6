/*
 * Shows the user's e-yuan balance and a pull-to-refresh, paged list of e-yuan log records fetched
 * from the server. loadPage builds each page request as encrypted JSON and posts it through
 * PhoneApi. EYuanLogHandler, AccountEYuanScrollListener and TransactionAdapter each receive this
 * activity, whose package-private fields (records, paging counters, status layouts) are the state
 * they can reach. Pulling down reloads page 1, and the footer retry asks for the page after
 * pageIndex.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountEYuanActivity extends Activity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * The footer is inflated on its own; its ll_loading and ll_reload are separate views from the
	 * activity's reloadLayout.
	 */
	LinearLayout progressLayout, noDataLayout, reloadLayout, footerView;
	PullToRefreshListView listView;
	ListView contentListView;
	TextView eMoneyView;

	/**
	 * A request name for PhoneApi.post, not a full URL.
	 */
	private String requestName = "Ajax_eMoneyLog";
	ArrayList<AccountEYuanInfo> records = new ArrayList<>();
	boolean pagingLocked = true;
	/**
	 * pageIndex starts at 1, matching loadPage(1) in onCreate, and the footer retry requests
	 * pageIndex + 1.
	 */
	int pageIndex = 1, pageCount = 0;
	private int pageSize = 20;

	private void initViews() {
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		contentListView = listView.getRefreshableView();
		footerView = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_loadmore_footer, null);
		footerView.findViewById(R.id.btn_reload).setOnClickListener(this);

		eMoneyView = (TextView) findViewById(R.id.tv_e_money);

		progressLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		adapter = new TransactionAdapter(this);
		contentListView.setAdapter(adapter);
		contentListView.setOnScrollListener(new AccountEYuanScrollListener(this));
	}

	/**
	 * index is the page number; pagesize and pageindex are sent as strings, and the JSON is
	 * encrypted with AesCipher into SendMsg. A JSONException is only printed, and the request is
	 * still sent with whatever fields were added.
	 */
	void loadPage(int index) {
		RequestParams rp = new RequestParams();
		JSONObject AjaxParam = new JSONObject();
		try {
			AjaxParam.put("Module", "eMoneyLog");
			AjaxParam.put("User_ID",
					BaseApplication.getInstance().userInfo.getUserId());
			AjaxParam.put("Guid",
					BaseApplication.getInstance().userInfo.getGuid());
			AjaxParam.put("time", AppUtils.currentTimestamp());
			AjaxParam.put("pagesize", pageSize + "");
			AjaxParam.put("pageindex", index + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		rp.put("SendMsg", AesCipher.encrypt(AjaxParam.toString()));
		sendRequest(rp);
	}

	private void sendRequest(RequestParams rp) {
		// EYuanLogHandler receives this activity.
		PhoneApi.post(requestName, rp, new EYuanLogHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back: {
			finish();
		}
			break;
		case R.id.ibtn_info: {
			Intent intent = new Intent();
			intent.setClass(this, AccountIntegralExchangeHelpIllustrateActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_reload:
			// Retries from the first page and swaps the reload layout for the progress layout.
			loadPage(1);
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_reload:
			// Footer retry: shows the footer's loading area and asks for the next page, e.g. page
			// 3 when pageIndex is 2.
			footerView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			loadPage(pageIndex + 1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_e_yuan);
		initViews();
		// Pulling only from the top triggers onRefresh, which reloads page 1; the list is hidden
		// while the progress layout shows.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		listView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// The balance comes from the local userInfo, not from the log request.
		eMoneyView.setText(AppUtils.formatDecimal(BaseApplication.getInstance().userInfo.geteMoney()));
		loadPage(1);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPage(1);
	}

	TransactionAdapter adapter;
}
