/*
 * Shows a pull-to-refresh, paged list of "BorrowCollection" records with id "NOT" for the
 * signed-in user, without date or keyword filters, under a header that holds a sum line and three
 * text views. loadPage encrypts a JSON request into SendMsg and posts it to Ajax_BorrowCollection
 * with an UncollectedResponseHandler built on this fragment. The adapter and scroll listener are
 * built on the fragment too, and the header text views are package-private fields they can reach.
 * The first page is requested when the view is created, pulls and the full-screen retry reload
 * page 1, and the footer retry asks for currentPage+1.
 */
package com.drasator.esd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class InvestManageUncollectedFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	LinearLayout progressLayout;
	LinearLayout noDataLayout;
	LinearLayout reloadLayout;
    PullToRefreshListView refreshListView;
    ListView listView;
    LinearLayout loadMoreFooter;
    UncollectedListAdapter adapter;

	/**
	 * Same server action as the search fragments; the id value in the JSON body tells the requests
	 * apart.
	 */
	private String ajaxMethod = "Ajax_BorrowCollection";
	
	ArrayList<UncollectedItem> items = new ArrayList<UncollectedItem>();
	/**
	 * Paging state at package scope; this class reads only currentPage, in the footer retry.
	 */
	boolean pagingLocked = true;
	int currentPage = 1;
	int lastPage = 0;
	private int pageSize = 20;
	/**
	 * Header row added above the data rows, so positions passed to list callbacks count it as
	 * position 0.
	 */
	private LinearLayout headerLayout;
	/**
	 * Views inside headerLayout, each found by id once in onCreateView.
	 */
	TextView sumText;
	TextView headerText1;
	TextView headerText2;
	TextView headerText3;
	/**
	 * Load page data
	 * @param page
	 */
	
	void loadPage(int page){
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "BorrowCollection");
			object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			object.put("time", AppUtils.currentTimestamp());
			// This id value, and the absence of date and keyword fields, set this request apart
			// from the search fragments' requests.
			object.put("id", "NOT");
			object.put("pagesize", pageSize+"");
			object.put("pageindex", page+"");
		} catch (JSONException e) {
			// A failed put leaves the object partly filled, and it is still encrypted and sent.
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(object.toString()));
		sendRequest(params);
	}
	
	private void initViews(View rootView){
        progressLayout = (LinearLayout)rootView.findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout)rootView.findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout)rootView.findViewById(R.id.ll_reload);
        
        refreshListView = (PullToRefreshListView)rootView.findViewById(R.id.listview);
        listView = (ListView)refreshListView.getRefreshableView();
        loadMoreFooter = (LinearLayout)LinearLayout.inflate(getActivity(), R.layout.inflate_loadmore_footer, null);

        // Only the full-screen reload layout and the footer retry button get click listeners here;
        // the progress and no-data layouts are not wired.
        reloadLayout.setOnClickListener(this);
        loadMoreFooter.findViewById(R.id.btn_reload).setOnClickListener(this);
        
        // Created here but attached only in onCreateView, after the header has been added.
        adapter = new UncollectedListAdapter(this);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new UncollectedScrollListener(this));
    	
    }
    
    private void sendRequest(RequestParams params){
    	PhoneApi.post(ajaxMethod, params, new UncollectedResponseHandler(this));
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.listview, container, false);
		rootView.setBackgroundColor(getResources().getColor(R.color.white));
		
		// Runs before the header lookup and the list setup below, which depend on the views it
		// assigns.
		initViews(rootView);
		// Inflated with a null parent and not attached, so the list decides its placement when it
		// is added as a header.
		headerLayout = (LinearLayout) inflater.inflate(R.layout.inflate_invest_manage_uncollected_header, null, false);
		sumText = (TextView) headerLayout.findViewById(R.id.tv_sum);
		headerText1 = (TextView) headerLayout.findViewById(R.id.textView1);
		headerText2 = (TextView) headerLayout.findViewById(R.id.textView2);
		headerText3 = (TextView) headerLayout.findViewById(R.id.textView3);
		
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
		refreshListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // The first request goes out before the header and adapter are attached to the list.
        loadPage(1);
        // addHeaderView has to come before setAdapter, because older Android versions throw
        // IllegalStateException when a header is added after an adapter is set.
        listView.addHeaderView(headerLayout);
        listView.setAdapter(adapter);
        return rootView;
    }
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPage(1);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_reload:
			loadPage(1);
            // Hides the reload layout and shows the spinner in its place while page 1 is fetched
            // again.
            progressLayout.setVisibility(View.VISIBLE);
            reloadLayout.setVisibility(View.GONE);	
			break;
		case R.id.btn_reload:
			// The footer shows its loading view instead of its retry view while the page after
			// currentPage is fetched, for example page 2 from page 1.
			loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			loadPage(currentPage+1);
			break;
		}
	}
}
