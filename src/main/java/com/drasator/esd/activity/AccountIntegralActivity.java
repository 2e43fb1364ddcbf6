/*
 * Shows the user's points log as a paged list, 20 entries per page, posted encrypted to
 * Ajax_IntegralLog with an IntegralListHandler built on this activity. Paging works as on the fund
 * record screen: a refresh and the full-screen reload fetch page 1, and the footer retry fetches
 * currentPage plus 1. onCreate also saves the user's usable points. onResume compares that saved
 * value with the current one and starts a refresh when they differ.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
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

public class AccountIntegralActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>
{    
    IntegralListAdapter adapter;
    LinearLayout progressLayout,noDataLayout,reloadLayout,footerLayout;
    PullToRefreshListView refreshListView;
    ListView listView;
    TextView integralTotalView,integralUseView;
    /**
     * Usable points as read in onCreate; onResume compares the current value against it.
     */
    String integralUse;
    private String requestName = "Ajax_IntegralLog";
    ArrayList<IntegralRecord> integralRecords = new ArrayList<IntegralRecord>();
    boolean pagingLocked = true;
    /**
     * Start at page 1 with a count of 0 before any page arrives; requestPage does not change them.
     */
    int currentPage =1,pageCount=0;
    private int pageSize = 20;
    
    /**
     * Must run after setContentView, because every findViewById here looks in that layout.
     */
    private void initViews(){
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = refreshListView.getRefreshableView();
        footerLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_loadmore_footer, null);
        footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);
        integralTotalView = (TextView) findViewById(R.id.tv_integral_totale);
        integralUseView = (TextView) findViewById(R.id.tv_integral_use);
        
        // Setting a listener makes these layouts clickable, so they take touches; of their ids,
        // only ll_reload has a case in onClick.
        progressLayout.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        
        adapter = new IntegralListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new IntegralScrollListener(this));
    }
    
    /**
     * Same request shape as the fund record list, with Module IntegralLog and pagesize "20"; a
     * JSONException is only printed and the request is still sent.
     */
    void requestPage(int pageIndex){
        
        RequestParams params = new RequestParams();
        JSONObject jSonObject = new JSONObject();
        try {
            jSonObject.put("Module", "IntegralLog");
            jSonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jSonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jSonObject.put("time", AppUtils.currentTimestamp());
            jSonObject.put("pagesize", pageSize+"");
            jSonObject.put("pageindex", pageIndex+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg",AesCipher.encrypt(jSonObject.toString()));
        sendIntegralRequest(params);
    }
    
    private void sendIntegralRequest(RequestParams params){
        PhoneApi.post(requestName, params, new IntegralListHandler(this));
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestPage(1);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ibtn_back:
                this.finish();
                break;
            case R.id.ibtn_info:
                intent = new Intent();
                intent.setClass(this, AccountIntegralHelpIllustrateActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_integral_exchange:
                intent = new Intent();
                intent.setClass(this, AccountIntegralExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_reload:
                requestPage(1);
                progressLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                break;
            // With currentPage 1, the retry asks for page 2 and shows the footer's loading row in
            // the meantime.
            case R.id.btn_reload:
                footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                requestPage(currentPage+1);
                break;
    
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_integral);
        
        initViews();
        
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Saved before the first request; the check in onResume depends on it.
        integralUse = BaseApplication.getInstance().userInfo.getIntegralUse();
        requestPage(1);
    }
    
    

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, when the saved value was just taken, so no
        // second refresh starts unless the points changed in between. Both values are compared as
        // numbers from AppUtils.parseDoubleSafe: a saved "100" against a current "80" starts a
        // refresh.
        super.onResume();
        // The usable points changed since the list was loaded.
        if (AppUtils.parseDoubleSafe(integralUse) != AppUtils.parseDoubleSafe(
                BaseApplication.getInstance().userInfo.getIntegralUse())) {
            // Puts the pull header into its refreshing state so the reload is visible to the user.
            refreshListView.setRefreshing();
            // PullToRefresh 2.1.1 calls no listener on a refresh started in code.
            onRefresh(refreshListView);
        }
    }
}
