/*
 * Shows BorrowCollection records for the signed-in user in a paged list topped by a header of
 * summary text views. loadPage posts an encrypted request that carries a fixed id value to a
 * ReceivedResponseHandler built on this fragment. onCreateView builds the list through initViews,
 * inflates the header, hides the list behind the progress layout and requests page 1. Only after
 * that does it attach the header and the adapter. Row taps are accepted but open nothing.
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

public class InvestManageReceivedFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    LinearLayout reloadLayout;
    LinearLayout footerView;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    /**
     * The header fields belong to the list header rather than to the main layout, and only the
     * header root is private.
     */
    private LinearLayout headerView;
    TextView sumText;
    TextView headerText1;
    TextView headerText2;
    TextView headerText3;
    TextView headerText4;
    InvestManageReceivedListAdapter adapter;
    LinearLayout progressLayout;
    LinearLayout noDataLayout;

    private String ajaxAction = "Ajax_BorrowCollection";

    ArrayList<ReceivedInvestItem> items = new ArrayList<>();

    boolean pagingLocked = true;
    int currentPage = 1;
    int totalCount = 0;

    private int pageSize = 20;


    void loadPage(int pageIndex) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Module", "BorrowCollection");
            jsonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jsonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jsonObject.put("time", AppUtils.currentTimestamp());
            // Unlike the other list requests, this one adds a fixed id value of "OK".
            jsonObject.put("id", "OK");
            jsonObject.put("pagesize", String.valueOf(pageSize));
            jsonObject.put("pageindex", String.valueOf(pageIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
        sendRequest(params);
    }

    /**
     * Here initViews creates the adapter without setting it and installs the scroll listener,
     * leaving the header and the adapter to onCreateView.
     */
    private void initViews(View view) {
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) view.findViewById(R.id.ll_reload);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        footerView = (LinearLayout) LinearLayout.inflate(getActivity(),
                R.layout.inflate_loadmore_footer, null);
        reloadLayout.setOnClickListener(this);
        footerView.findViewById(R.id.btn_reload).setOnClickListener(this);
        adapter = new InvestManageReceivedListAdapter(this);
        listView.setOnItemClickListener(this);
        // A zero divider height removes the lines between rows.
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new ReceivedScrollListener(this));
    }

    private void sendRequest(RequestParams params) {
        PhoneApi.post(ajaxAction, params, new ReceivedResponseHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        // The white background is set on the inflated root before any child is bound.
        view.setBackgroundColor(getResources().getColor(R.color.white));
        initViews(view);
        // The header is inflated with no parent, so its root's layout_ attributes are not applied
        // and ListView gives it default layout params.
        headerView = (LinearLayout) inflater.inflate(R.layout.inflate_invest_manage_received_header,
                null, false);
        sumText = (TextView) headerView.findViewById(R.id.tv_sum);
        headerText1 = (TextView) headerView.findViewById(R.id.textView1);
        headerText2 = (TextView) headerView.findViewById(R.id.textView2);
        headerText3 = (TextView) headerView.findViewById(R.id.textView3);
        headerText4 = (TextView) headerView.findViewById(R.id.textView4);
        // PULL_FROM_START means only pulling down from the top triggers onRefresh; the list has no
        // pull-up gesture.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        // The list starts hidden with only the progress layout showing, and nothing in this class
        // shows it again.
        pullToRefreshListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        loadPage(1);
        // The header is added before the adapter is set, as ListView before API 19 requires, and
        // it takes row positions ahead of the data.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike the BorrowTendering lists, refresh here leaves pagingLocked untouched.
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reload:
                // Full-screen retry requests page 1, then swaps the reload row for the progress
                // layout.
                loadPage(1);
                progressLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_reload:
                footerView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                // Footer retry switches the footer to its loading state and asks for the page
                // after currentPage.
                loadPage(currentPage + 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // received items open nothing
    }

}
