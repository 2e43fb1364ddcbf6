/*
 * Shows a paged list of BorrowTendering records for the signed-in user and opens
 * ProjectDetailsActivity when a row is tapped. loadPage posts an AesCipher-encrypted JSON request
 * through PhoneApi to an OngoingResponseHandler built on this fragment. Pages are requested in
 * onCreateView, on pull-to-refresh, from the reload row and from the footer retry. A tapped row
 * maps to an entry in items and sends that entry's id on as Borrow_ID.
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

public class InvestManageOngoingFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    LinearLayout reloadLayout;
    LinearLayout footerView;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    OngoingAdapter adapter;
    LinearLayout progressLayout;
    LinearLayout noDataLayout;

    /**
     * Same endpoint and Module value as the search variant, but this request sends no filter
     * fields.
     */
    private String ajaxAction = "Ajax_BorrowTendering";

    ArrayList<OngoingItem> items = new ArrayList<>();

    boolean pagingLocked = true;
    int currentPage = 1;
    int totalCount = 0;

    /**
     * Twenty rows per request, twice the page size of the fund-record list.
     */
    private int pageSize = 20;


    void loadPage(int pageIndex) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Module", "BorrowTendering");
            jsonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jsonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jsonObject.put("time", AppUtils.currentTimestamp());
            // Both paging values are sent as strings. Every key is a non-null string, so the catch
            // below can only log.
            jsonObject.put("pagesize", String.valueOf(pageSize));
            jsonObject.put("pageindex", String.valueOf(pageIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        noDataLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        footerView.findViewById(R.id.btn_reload).setOnClickListener(this);
        adapter = new OngoingAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void sendRequest(RequestParams params) {
        PhoneApi.post(ajaxAction, params, new OngoingResponseHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        initViews(view);
        progressLayout.setVisibility(View.VISIBLE);
        loadPage(1);
        // The scroll listener is attached after the first request is sent and receives this
        // fragment.
        listView.setOnScrollListener(new OngoingScrollListener(this));
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-to-refresh sets pagingLocked before reloading page 1. This class only ever sets the
        // flag to true.
        pagingLocked = true;
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reload:
                reloadLayout.setVisibility(View.GONE);
                // The reload row hides itself and the progress layout shows before page 1 is
                // requested again.
                progressLayout.setVisibility(View.VISIBLE);
                loadPage(1);
                break;
            case R.id.btn_reload:
                footerView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                // Footer retry asks for the page after currentPage, and this class never advances
                // currentPage itself.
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
        // The list counts one leading row before the first item, so position 1 maps to items index
        // 0.
        intent.putExtra("Borrow_ID", items.get(position - 1).id);
        startActivity(intent);
    }

}
