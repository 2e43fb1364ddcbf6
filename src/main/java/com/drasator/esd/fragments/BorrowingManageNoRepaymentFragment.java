/*
 * Lists records awaiting repayment (query id "WaitRepayMent") under a header row, 20 per page, and
 * opens a project details screen for a tapped row. requestPage posts the encrypted query with a
 * NoRepaymentResponseHandler. executeRequest posts caller-built parameters to a second action with
 * a RepaymentResponseHandler. Both handlers are given this fragment. onCreateView requests page 1
 * right away, then adds the header and the adapter. bindViews also prepares a loading dialog that
 * the back key cannot dismiss.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.content.Intent;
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
import com.drasator.esd.activity.ProjectDetailsActivity;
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

public class BorrowingManageNoRepaymentFragment extends Fragment implements OnClickListener,OnItemClickListener, OnRefreshListener<ListView> {
	LinearLayout progressLayout, noDataLayout, reloadLayout, footerLayout;
	PullToRefreshListView pullListView;
	ListView listView;
	private LinearLayout headerLayout;
	int offset = 0;
	TextView headerFirstText, headerSecondText, headerSumText;
	
	/**
	 * requestAction fetches pages, and executeAction is the action that executeRequest posts to.
	 */
	private String requestAction = "Ajax_BorrowRepayment";
	private String executeAction = "Ajax_ExecuteToRepayment";
	
	Dialog loadingDialog;
	
	NoRepaymentAdapter adapter;
	/**
	 * onItemClick indexes this list by row id, so its order must match the ids the adapter
	 * reports.
	 */
	ArrayList<BorrowingItem> items = new ArrayList<BorrowingItem>(); 
	boolean pagingLocked=true;
	
	/**
	 * The footer retry asks for currentPage+1: after page 1 it requests page 2. This class never
	 * changes either value.
	 */
	int currentPage=1,totalCount=0; 
	private int pageSize=20;
	
	/**
	 * Same paging query as the already-repaid list, except the id field. A JSONException is only
	 * printed, and the partial query is still sent.
	 */
	void requestPage(int page) {
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "BorrowRepayment");
			object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			object.put("time", AppUtils.currentTimestamp());
			object.put("id", "WaitRepayMent");

			object.put("pagesize", pageSize+"");
			object.put("pageindex", page+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is passed through AesCipher.encrypt and sent as the single SendMsg parameter.
		params.add("SendMsg", AesCipher.encrypt(object.toString()));
		sendRequest(params);
	}
	
	private void bindViews(View v) {
		// Created with an empty message. setCancelable(false) means the back key does not close
		// it.
		loadingDialog=AppUtils.createLoadingDialog(getActivity(), "");
		loadingDialog.setCancelable(false);
		progressLayout = (LinearLayout) v.findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) v.findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) v.findViewById(R.id.ll_reload);
		pullListView = (PullToRefreshListView) v.findViewById(R.id.listview);
		listView = pullListView.getRefreshableView();
		// The footer is inflated detached and is not added to the list in this class.
		footerLayout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.inflate_loadmore_footer, null);

		reloadLayout.setOnClickListener(this);
		footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);
		
		// The adapter is attached in onCreateView after the header row, not here.
		adapter = new NoRepaymentAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		listView.setOnScrollListener(new NoRepaymentScrollListener(this));
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(requestAction, params, new NoRepaymentResponseHandler(this));
	}
	
	/**
	 * Package-private, so same-package code holding this fragment can send a prepared parameter
	 * set to executeAction. The reply goes to a RepaymentResponseHandler.
	 */
	void executeRequest(RequestParams params) {
		PhoneApi.post(executeAction, params, new RepaymentResponseHandler(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.listview, container, false);
		v.setBackgroundColor(getResources().getColor(R.color.white));
		bindViews(v);
		
		headerLayout = (LinearLayout)inflater.inflate(R.layout.inflate_borrowing_manage_notrepayment_header, null,false);
		headerSumText=(TextView)headerLayout.findViewById(R.id.tv_sum);
		headerFirstText=(TextView)headerLayout.findViewById(R.id.textView1);
		headerSecondText=(TextView)headerLayout.findViewById(R.id.textView2);
		
		pullListView.setMode(Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(this);
		pullListView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// Page 1 is requested before the header and adapter are attached.
		requestPage(1);
		// The header is added before setAdapter, the order that older ListView versions require.
		listView.addHeaderView(headerLayout);
		listView.setAdapter(adapter);

		return v;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull gesture reloads from page 1.
		requestPage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_reload:{
			// Full-screen retry: fetch page 1 and show progress instead of the reload layout.
			requestPage(1);
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
		}
			break;
		case R.id.btn_reload:
			// Footer retry: show the footer's loading row and request the page after currentPage.
			footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			requestPage(currentPage+1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Header and footer rows report an id of -1
		if (id < 0) {
			return;
		}
		// Opens ProjectDetailsActivity with the tapped record's borrowId as the Borrow_ID extra.
		// The row id is used directly as the index, so id 0 sends items.get(0).borrowId.
		Intent intent = new Intent();
		intent.setClass(getActivity(),ProjectDetailsActivity.class);
		intent.putExtra("Borrow_ID",items.get((int)id).borrowId);
		startActivity(intent);
	}

}
