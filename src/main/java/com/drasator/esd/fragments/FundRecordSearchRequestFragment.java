/*
 * Lists fund records that match a date range and a type taken from the host activity's intent,
 * loaded from the server one page at a time. loadPage builds a JSON request with the user id and
 * Guid from BaseApplication, encrypts it with AesCipher and posts it through PhoneApi to a
 * FundRecordResponseHandler that gets this fragment. Page 1 is requested in onCreateView, on
 * pull-to-refresh and from the full-screen reload row. The footer retry asks for the page after
 * currentPage. Paging fields are package-private, and this class only reads currentPage.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class FundRecordSearchRequestFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    LinearLayout reloadLayout;
    LinearLayout footerView;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    private Dialog progressDialog;
    FundRecordAdapter adapter;
    LinearLayout progressLayout;
    LinearLayout noDataLayout;

    /**
     * Endpoint name passed to PhoneApi.post; the Module value inside the JSON is set separately in
     * loadPage.
     */
    private String ajaxAction = "Ajax_AccountLog";

    ArrayList<FundRecordItem> records = new ArrayList<>();

    boolean pagingLocked = true;
    int currentPage = 1;
    int pageCount = 0;

    /**
     * Sent as a string in the pagesize field of every request.
     */
    private int pageSize = 10;


    void loadPage(int pageIndex) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Module", "AccountLog");
            jsonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jsonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jsonObject.put("time", AppUtils.currentTimestamp());
            jsonObject.put("pagesize", String.valueOf(pageSize));
            jsonObject.put("pageindex", String.valueOf(pageIndex));
            // The filter extras are re-read on each call, so every page uses the same filter. A
            // missing extra is null, and Android's JSONObject.put then removes the key instead of
            // storing null.
            jsonObject.put("timestart", getActivity().getIntent().getStringExtra("date_start"));
            jsonObject.put("timestop", getActivity().getIntent().getStringExtra("date_end"));
            jsonObject.put("typeid", getActivity().getIntent().getStringExtra("typeid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON becomes the single encrypted SendMsg parameter, and requests differ only
        // in pageindex and time.
        params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
        sendRequest(params);
    }

    private void initViews(View view) {
        // The loading dialog is built on each view creation and is set so that the back key cannot
        // cancel it.
        progressDialog = AppUtils.createLoadingDialog(getActivity(), "");
        progressDialog.setCancelable(false);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) view.findViewById(R.id.ll_reload);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        // The footer is inflated without a parent, and only its retry button is wired to onClick
        // here.
        footerView = (LinearLayout) LinearLayout.inflate(getActivity(),
                R.layout.inflate_loadmore_footer, null);
        footerView.findViewById(R.id.btn_reload).setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        adapter = new FundRecordAdapter(this);
        listView.setAdapter(adapter);
    }

    private void sendRequest(RequestParams params) {
        PhoneApi.post(ajaxAction, params, new FundRecordResponseHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        initViews(view);
        // The full-screen progress layout is shown before the first request goes out.
        progressLayout.setVisibility(View.VISIBLE);
        loadPage(1);
        listView.setOnScrollListener(new FundRecordScrollListener(this));
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Full-screen retry starts over at page 1 and swaps the reload row for the progress
            // layout.
            case R.id.ll_reload:
                loadPage(1);
                progressLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                break;
            // Footer retry switches the footer to its loading state and requests the page after
            // currentPage, e.g. page 3 when currentPage is 2.
            case R.id.btn_reload:
                footerView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                loadPage(currentPage + 1);
                break;
            default:
                break;
        }
    }

}
