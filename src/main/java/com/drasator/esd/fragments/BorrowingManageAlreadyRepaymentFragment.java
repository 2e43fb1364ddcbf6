/*
 * Lists the signed-in user's already-repaid records, 20 per page, under a header row inflated in
 * onCreateView. requestPage builds a JSON query with the page index, encrypts it into the SendMsg
 * parameter and posts it with a RepaymentLoadHandler that is given this fragment. The scroll
 * listener is also given this fragment. Views start with the progress layout shown and the list
 * hidden. Pull-to-refresh, the full-screen reload layout and the footer retry button all lead back
 * to requestPage.
 */
package com.drasator.esd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the already-repaid records page by page under a header row. onCreateView sends no request.
 * The first page is fetched from onHiddenChanged only when the fragment is shown and no items are
 * held yet.
 */
public class BorrowingManageAlreadyRepaymentFragment extends Fragment implements OnClickListener,OnItemClickListener, OnRefreshListener<ListView> {
	/**
	 * Action name passed to PhoneApi.post for every page request.
	 */
	private String requestAction = "Ajax_BorrowRepayment";
	
	PullToRefreshListView pullListView;
	ListView listView;
	LinearLayout progressLayout,noDataLayout,reloadLayout,footerLayout;
	
	private LinearLayout headerLayout;
	TextView headerFirstText,headerSecondText,headerSumText;
	
	AlreadyRepaymentAdapter adapter;
	/**
	 * Records held for the adapter. onHiddenChanged checks its size to choose between a first load
	 * and a refresh. Like the other state here it is package-private, so same-package classes
	 * handed this fragment can reach it.
	 */
	ArrayList<AlreadyRepaymentItem> items = new ArrayList<AlreadyRepaymentItem>(); 
	boolean pagingLocked=true;
	
	/**
	 * currentPage is the page the footer retry builds on: after page 3 the retry asks for page 4.
	 * Neither value is changed inside this class.
	 */
	int currentPage=1,totalCount=0; 
	/**
	 * Sent as the "pagesize" string, so each request asks for up to 20 rows.
	 */
	private int pageSize=20;
	
	/**
	 * Builds and sends one page query. Numbers are put in as strings, so page 2 is sent as "2". A
	 * JSONException is only printed, and the request is still sent with whatever fields were added
	 * before it.
	 */
	void requestPage(int page) {
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "BorrowRepayment");
			object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			object.put("time", AppUtils.currentTimestamp());
			object.put("id", "Repayment");

			object.put("pagesize", pageSize+"");
			object.put("pageindex", page+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is passed through AesCipher.encrypt, and the result travels as the single
		// SendMsg parameter.
		params.add("SendMsg", AesCipher.encrypt(object.toString()));
		sendRequest(params);
	}
	
	private void bindViews(View v) {
		progressLayout=(LinearLayout)v.findViewById(R.id.ll_progress);
		noDataLayout=(LinearLayout)v.findViewById(R.id.ll_no_data);
		reloadLayout=(LinearLayout)v.findViewById(R.id.ll_reload);
		pullListView=(PullToRefreshListView)v.findViewById(R.id.listview);
		listView=pullListView.getRefreshableView();
		// The load-more footer is inflated without a parent and is not added to the list here.
		// bindViews only wires its retry button.
		footerLayout=(LinearLayout)LinearLayout.inflate(getActivity(), R.layout.inflate_loadmore_footer, null);

		reloadLayout.setOnClickListener(this);
		footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);
		
		// The adapter is created here but attached in onCreateView, after the header row is added.
		adapter=new AlreadyRepaymentAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		// Scroll events go to a listener that holds this fragment.
		listView.setOnScrollListener(new RepaymentScrollListener(this));
	}
	
	private void sendRequest(RequestParams params){
		PhoneApi.post(requestAction, params, new RepaymentLoadHandler(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.listview, container, false);
		v.setBackgroundColor(getResources().getColor(R.color.white));
		bindViews(v);
		
		// Inflated with a null parent and attach set to false, so it stays detached until
		// addHeaderView makes it the list's first row.
		headerLayout = (LinearLayout)inflater.inflate(R.layout.inflate_borrowing_manage_alreadyrepayment_header, null,false);
		headerSumText=(TextView)headerLayout.findViewById(R.id.tv_sum);
		headerFirstText=(TextView)headerLayout.findViewById(R.id.textView1);
		headerSecondText=(TextView)headerLayout.findViewById(R.id.textView2);
		
		pullListView.setMode(Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(this);
		// The list starts hidden behind the progress layout. No request is sent from this method.
		pullListView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// addHeaderView runs before setAdapter, the order that older ListView versions require.
		listView.addHeaderView(headerLayout);
		listView.setAdapter(adapter);

		return v;
	}

	// When the flag is cleared: load the first page if nothing is loaded yet, otherwise refresh the list.
	@Override
	public void onHiddenChanged(boolean flag) {
		super.onHiddenChanged(flag);
		if (!flag) {
			// items stays empty until something adds records, so each time the fragment is shown
			// it repeats the full-screen first load.
			if(items.size()==0){
				pullListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				requestPage(1);
			}else{
				pullListView.setRefreshing();
				// PullToRefresh 2.1.1's setRefreshing only shows the header; the listener reloads page 1.
				onRefresh(pullListView);
			}
    	}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from page 1. The same call serves a pull gesture and the manual refresh in
		// onHiddenChanged.
		requestPage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Full-screen retry: request page 1, then swap the reload layout for the progress layout.
		case R.id.ll_reload:{
			requestPage(1);
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
		}
			break;
		// Footer retry: show the footer's loading row, hide its reload row, and ask for the page
		// after currentPage.
		case R.id.btn_reload:
			footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			requestPage(currentPage+1);
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping a row does nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}
	
}
