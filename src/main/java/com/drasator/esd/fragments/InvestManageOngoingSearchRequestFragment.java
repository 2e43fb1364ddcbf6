/*
 * Runs a filtered BorrowTendering list with the same endpoint, page size and paging flow as the
 * unfiltered list. Each request adds a date range and a keyword read from the host activity's
 * intent. Responses go to an OngoingSearchResponseHandler built on this fragment. Rows are kept in
 * items, and a tapped row opens ProjectDetailsActivity with its id.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestManageOngoingSearchRequestFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    LinearLayout reloadLayout;
    LinearLayout footerView;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    OngoingSearchAdapter adapter;
    LinearLayout progressLayout;
    LinearLayout noDataLayout;

    /**
     * Same endpoint as the unfiltered list; only the extra filter keys set in loadPage tell the
     * two requests apart.
     */
    private String ajaxAction = "Ajax_BorrowTendering";

    ArrayList<OngoingSearchItem> items = new ArrayList<>();

    boolean pagingLocked = true;
    int currentPage = 1;
    int totalCount = 0;

    private int pageSize = 20;


    void loadPage(int pageIndex) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Module", "BorrowTendering");
            jsonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jsonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jsonObject.put("time", AppUtils.currentTimestamp());
            jsonObject.put("pagesize", String.valueOf(pageSize));
            jsonObject.put("pageindex", String.valueOf(pageIndex));
            jsonObject.put("pageindex", String.valueOf(pageIndex));
            // The intent extras date_start, date_end and key are sent as tendertimestart,
            // tendertimestop and keyword. They are read again for each page, so paging keeps the
            // original search. A missing extra drops its key, because Android's JSONObject.put
            // removes a key when given null.
            jsonObject.put("tendertimestart", getActivity().getIntent().getStringExtra("date_start"));
            jsonObject.put("tendertimestop", getActivity().getIntent().getStringExtra("date_end"));
            jsonObject.put("keyword", getActivity().getIntent().getStringExtra("key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON, filters included, travels encrypted as the single SendMsg parameter.
        params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
        sendRequest(params);
    }

    private void initViews(View view) {
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) view.findViewById(R.id.ll_reload);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        footerView = (LinearLayout) LinearLayout.inflate(getActivity(),
                R.layout.inflate_loadmore_footer, null);
        // Only the reload row and the footer retry are wired to onClick; the no-data layout gets
        // no listener here.
        reloadLayout.setOnClickListener(this);
        footerView.findViewById(R.id.btn_reload).setOnClickListener(this);
        adapter = new OngoingSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void sendRequest(RequestParams params) {
        PhoneApi.post(ajaxAction, params, new OngoingSearchResponseHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        initViews(view);
        progressLayout.setVisibility(View.VISIBLE);
        loadPage(1);
        // The scroll listener is attached after the first request is sent and receives this
        // fragment.
        listView.setOnScrollListener(new OngoingSearchScrollListener(this));
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refresh sets pagingLocked before requesting page 1 with the same filter.
        pagingLocked = true;
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reload:
                // The reload row hides itself and the progress layout shows before page 1 is
                // requested again.
                reloadLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                loadPage(1);
                break;
            case R.id.btn_reload:
                footerView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                // Footer retry asks for the page after currentPage, e.g. page 2 while currentPage
                // is 1.
                loadPage(currentPage + 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProjectDetailsActivity.class);
        // Position 1 maps to items index 0, because the list counts one leading row before the
        // first item.
        intent.putExtra("Borrow_ID", items.get(position - 1).id);
        startActivity(intent);
    }

}
