/*
 * Paged list of the user's top-up records. The first page is requested on create, on
 * pull-to-refresh and from the reload layout, while the footer's retry button asks for the page
 * after pageIndex. Each request is an AES-encrypted JSON body with a page size of 10, posted
 * through PhoneApi with a TopUpRecordHandler bound to this activity. A TopUpRecordScrollListener
 * also receives the activity.
 */
package com.drasator.esd.activity;

import android.app.Activity;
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

public class TopUpRecordActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	LinearLayout progressLayout;
	LinearLayout noDataLayout;
	LinearLayout reloadLayout;
	PullToRefreshListView pullListView;
	ListView recordListView;
	LinearLayout loadMoreFooter;
	private LinearLayout headerLayout;
	TextView headerText1;
	TextView headerText2;
	TextView headerText3;
	TextView headerText4;
	
	TopUpRecordAdapter recordAdapter;
	
	private String ajaxAction = "Ajax_UserRecharge";
	
	/**
	 * Paging state: pageIndex starts at 1, totalCount at 0 and pagingLocked as true; nothing in
	 * this class changes them, so a footer retry before any update asks for page 2.
	 */
	boolean pagingLocked = true;
	int pageIndex = 1;
	int totalCount = 0;
	
	ArrayList<RecordItem> records = new ArrayList<RecordItem>();
	
	private void initViews() {
		
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		recordListView = pullListView.getRefreshableView();
		
		// Inflated with no parent; its retry button is wired to onClick, which swaps the footer's
		// reload view for its loading view.
		loadMoreFooter = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_loadmore_footer, null);
		loadMoreFooter.findViewById(R.id.btn_reload).setOnClickListener(this);
		
		headerLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_top_tup_record_header, null);
		headerText1 = (TextView) headerLayout.findViewById(R.id.textView1);
		headerText2 = (TextView) headerLayout.findViewById(R.id.textView2);
		headerText3 = (TextView) headerLayout.findViewById(R.id.textView3);
		headerText4 = (TextView) headerLayout.findViewById(R.id.textView4);
		
		pullListView.setOnRefreshListener(this);
		progressLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		
		recordAdapter = new TopUpRecordAdapter(this);
		// The header is added before setAdapter, which older ListView versions require, and is
		// marked not selectable so taps on it are ignored.
		recordListView.addHeaderView(headerLayout, null, false);
		recordListView.setAdapter(recordAdapter);
		recordListView.setOnScrollListener(new TopUpRecordScrollListener(this));
	}
	
	void requestPage(int _pageIndex) {
		RequestParams params = new RequestParams();
		
		JSONObject json = new JSONObject();
		try {
			json.put("Module", "UserRecharge");
			json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			json.put("time", AppUtils.currentTimestamp());
			// Page size and index are sent as strings; pageindex is built by string concatenation,
			// so 3 becomes "3".
			json.put("pagesize", "10");
			json.put("pageindex", ""+_pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		sendRequest(params);
	}
	
	private void sendRequest(RequestParams params) {
		PhoneApi.post(ajaxAction, params, new TopUpRecordHandler(this));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Refresh requests page 1; pageIndex and records are left as they are here.
		requestPage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ibtn_back:
        	this.finish();
            break;
        case R.id.ll_reload:
        	requestPage(1);
        	progressLayout.setVisibility(View.VISIBLE);
        	reloadLayout.setVisibility(View.GONE);
        	break;
		case R.id.btn_reload:
			loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			// Asks for the page after the last one recorded, so pageIndex 2 requests page 3.
			requestPage(pageIndex+1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up_record);
		
		BaseApplication.getInstance().addActivity(this);
		initViews();
		
		// The list is hidden and the progress layout shown while the first page loads.
		pullListView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		requestPage(1);
	}

}
