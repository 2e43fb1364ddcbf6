/*
 * Lists records awaiting repayment, filtered by a date range and keyword from the host activity's
 * intent extras, 20 per page, and opens project details for a tapped row. onCreateView sends the
 * page 1 request immediately, so the extras must be set beforehand. Page queries are answered
 * through a RepaymentListResponseHandler. executeRequest posts to a second action with a
 * RepaymentActionResponseHandler. Both handlers receive this fragment. There is no header row, so
 * bindViews sets the adapter directly.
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

public class BorrowingManageNoRepaymentSearchRequestFragment extends Fragment
		implements OnClickListener, OnItemClickListener, OnRefreshListener<ListView> {
	LinearLayout progressLayout, noDataLayout, reloadLayout, footerLayout;
	PullToRefreshListView pullListView;
	ListView listView;
	
	/**
	 * requestAction loads pages, and executeAction receives the parameter sets passed to
	 * executeRequest.
	 */
	private String requestAction = "Ajax_BorrowRepayment";
	private String executeAction = "Ajax_ExecuteToRepayment";
	
	Dialog loadingDialog;
	
	RepaymentListAdapter adapter;
	/**
	 * Rows for RepaymentListAdapter. onItemClick indexes this list by row id, so its order must
	 * match the adapter's ids.
	 */
	ArrayList<RepaymentItem> items = new ArrayList<RepaymentItem>();
	boolean pagingLocked = true;

	/**
	 * The footer retry asks for currentPage+1, so after page 2 it requests page 3. This class
	 * never advances currentPage.
	 */
	int currentPage = 1, totalCount = 0;
	private int pageSize = 20;
	int offset = 0;

	/**
	 * Builds the waiting-repayment paging query plus three filter fields, which are read from the
	 * intent on each call. A JSONException is only printed, and the request still goes out.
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

			object.put("pagesize", pageSize + "");
			object.put("pageindex", page + "");
			
			// An absent extra gives null, and org.json's put with null leaves that key out of the
			// query.
			object.put("waitrepaymenttimestart",getActivity().getIntent().getStringExtra("date_start"));
			object.put("waitrepaymenttimestop", getActivity().getIntent().getStringExtra("date_end"));
			object.put("keyword", getActivity().getIntent().getStringExtra("key"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text goes through AesCipher.encrypt and is sent as the only SendMsg parameter.
		params.add("SendMsg", AesCipher.encrypt(object.toString()));
		sendRequest(params);
	}

	private void bindViews(View v) {
		// The dialog gets an empty message. setCancelable(false) stops the back key from closing
		// it.
		loadingDialog=AppUtils.createLoadingDialog(getActivity(), "");
		loadingDialog.setCancelable(false);
		progressLayout = (LinearLayout) v.findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) v.findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) v.findViewById(R.id.ll_reload);
		pullListView = (PullToRefreshListView) v.findViewById(R.id.listview);
		listView = pullListView.getRefreshableView();
		// Inflated detached. Only its retry button is wired, and it is not added to the list here.
		footerLayout = (LinearLayout) LinearLayout.inflate(getActivity(),
				R.layout.inflate_loadmore_footer, null);

		reloadLayout.setOnClickListener(this);
		footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);

		adapter = new RepaymentListAdapter(this);
		// With no header row, the adapter is attached here instead of in onCreateView.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		// Scroll events go to a listener that holds this fragment.
		listView.setOnScrollListener(new SearchRequestScrollListener2(this));
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(requestAction, params, new RepaymentListResponseHandler(
				this));
	}
	
	/**
	 * Package-private entry for same-package code to post prepared parameters to executeAction,
	 * with the reply going to a RepaymentActionResponseHandler.
	 */
	void executeRequest(RequestParams params) {
		PhoneApi.post(executeAction, params, new RepaymentActionResponseHandler(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.listview, container, false);
		v.setBackgroundColor(getResources().getColor(R.color.white));
		bindViews(v);

		pullListView.setMode(Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(this);
		pullListView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// The first page is requested as soon as the view exists, with the list hidden behind the
		// progress layout.
		requestPage(1);
		return v;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull gesture reloads page 1 with the same filter.
		requestPage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_reload: {
			// Full-screen retry: request page 1 and show progress in place of the reload layout.
			requestPage(1);
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
		}
			break;
		case R.id.btn_reload:
			// Footer retry: show the footer's loading row, hide its reload row, and request the
			// next page.
			footerLayout.findViewById(R.id.ll_loading).setVisibility(
					View.VISIBLE);
			footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			requestPage(currentPage + 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header row, the id is used straight as the index into items, so id 2 sends
		// items.get(2).borrowId as Borrow_ID.
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProjectDetailsActivity.class);
		intent.putExtra("Borrow_ID", items.get((int) id).borrowId);
		startActivity(intent);
	}

}
