/*
 * Lists already-repaid records filtered by a date range and a keyword taken from the host
 * activity's intent extras, 20 per page. onCreateView sends the page 1 query at once, so the
 * extras must be set before the view is created. requestPage adds the filter fields to the JSON
 * query, encrypts it into SendMsg and posts it with an AlreadyRepaymentSearchResponseHandler that
 * is given this fragment. Pull-to-refresh and the reload layout fetch page 1 again, and the footer
 * retry asks for the page after currentPage.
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

public class BorrowingManageAlreadyRepaymentSearchRequestFragment extends
		Fragment implements OnClickListener, OnItemClickListener,
		OnRefreshListener<ListView> {
	/**
	 * This is the same action the unfiltered already-repaid list uses. Only the filter fields in
	 * the query differ.
	 */
	private String requestAction = "Ajax_BorrowRepayment";

	PullToRefreshListView pullListView;
	ListView listView;
	LinearLayout progressLayout, noDataLayout, reloadLayout, footerLayout;

	SearchRequestAdapter adapter;
	/**
	 * Search results shown by SearchRequestAdapter. The field is package-private, so same-package
	 * classes handed this fragment can reach it.
	 */
	ArrayList<SearchRequestItem> items = new ArrayList<SearchRequestItem>();
	boolean pagingLocked = true;

	/**
	 * The footer retry requests currentPage+1, so after page 2 it asks for page 3. This class
	 * never advances currentPage itself.
	 */
	int currentPage = 1, totalCount = 0;
	private int pageSize = 20;

	/**
	 * Builds the same paging query as the unfiltered list, plus three filter fields. The extras
	 * are read from the intent on every call, so a later change to them affects the next page.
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

			object.put("pagesize", pageSize + "");
			object.put("pageindex", page + "");
			// A missing extra yields null, and org.json's put with a null value leaves that key
			// out of the query.
			object.put("waitrepaymenttimestart", getActivity()
					.getIntent().getStringExtra("date_start"));
			object.put("waitrepaymenttimestop", getActivity()
					.getIntent().getStringExtra("date_end"));
			object.put("keyword", getActivity().getIntent()
					.getStringExtra("key"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text goes through AesCipher.encrypt and is sent as the only SendMsg parameter.
		params.add("SendMsg", AesCipher.encrypt(object.toString()));
		sendRequest(params);
	}

	private void bindViews(View v) {
		progressLayout = (LinearLayout) v.findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) v.findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) v.findViewById(R.id.ll_reload);
		pullListView = (PullToRefreshListView) v.findViewById(R.id.listview);
		listView = pullListView.getRefreshableView();
		// Inflated without a parent and not added to the list here. Only its retry button is
		// wired.
		footerLayout = (LinearLayout) LinearLayout.inflate(getActivity(),
				R.layout.inflate_loadmore_footer, null);

		reloadLayout.setOnClickListener(this);
		footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);

		adapter = new SearchRequestAdapter(this);
		// No header row is used, so the adapter can be attached directly in bindViews.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		listView.setOnScrollListener(new SearchRequestScrollListener(this));
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(requestAction, params,
				new AlreadyRepaymentSearchResponseHandler(this));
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
		// Unlike the unfiltered list, the first page is requested as soon as the view is built.
		requestPage(1);
		return v;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull gesture always restarts from page 1 with the same filter.
		requestPage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_reload: {
			// Full-screen retry: request page 1 again and show progress in place of the reload
			// layout.
			requestPage(1);
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
		}
			break;
		case R.id.btn_reload:
			// Footer retry: swap the footer's reload row for its loading row, then request the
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

	/**
	 * Tapping a row does nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
