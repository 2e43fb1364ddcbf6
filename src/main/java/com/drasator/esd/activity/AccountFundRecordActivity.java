/*
 * Shows the user's account log as a paged list. requestPage puts the user id, Guid, a timestamp,
 * the page size of 10 and the page index into JSON, the last two as strings. It encrypts that JSON
 * and posts it to Ajax_AccountLog with a FundRecordListHandler built on this activity. A pull from
 * the top and the full-screen reload both ask for page 1, while the footer retry asks for
 * currentPage plus 1. records, the paging fields and the two type-name lists are package-visible
 * state kept on the activity.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class AccountFundRecordActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>
{    
    /**
     * Created non-cancelable in initViews; nothing in this class shows it.
     */
    private Dialog loadingDialog;
    FundRecordAdapter adapter;
    LinearLayout progressLayout,noDataLayout,reloadLayout,footerLayout;
    PullToRefreshListView listView;
    ListView refreshableListView;
    private String requestName = "Ajax_AccountLog";
    ArrayList<FundRecord> records = new ArrayList<FundRecord>();
    boolean pagingLocked = true;
    /**
     * Starts at currentPage 1 and pageCount 0, meaning no page has arrived yet. Nothing in this
     * class moves them on.
     */
    int currentPage =1,pageCount=0;
    private int pageSize = 10;
    /**
     * Sent to the search screen as intent extras as they stand at click time; they stay empty
     * unless something adds to them.
     */
    ArrayList<String> typeNames1 = new ArrayList<String>(), typeNames2 = new ArrayList<String>();
   
    /**
     * Must run after setContentView. The load-more footer is inflated with no parent, and both its
     * retry button and the full-screen ll_reload layout send their clicks to onClick.
     */
    private void initViews(){
        
        loadingDialog = AppUtils.createLoadingDialog(this, "");
        loadingDialog.setCancelable(false);
        
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        refreshableListView = (ListView) listView.getRefreshableView();
        footerLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_loadmore_footer, null);
        footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        
        adapter = new FundRecordAdapter(this);
        refreshableListView.setAdapter(adapter);
        refreshableListView.setOnScrollListener(new AccountFundRecordScrollListener(this));
    }
    
    /**
     * pageIndex counts from 1, since a refresh asks for 1. Numbers go in as strings: page 2 gives
     * "2", with "10" for pagesize. A JSONException is only printed, so the request still goes out.
     */
    void requestPage(int pageIndex){
        
        RequestParams params = new RequestParams();
        JSONObject jSonObject = new JSONObject();
        try {
            jSonObject.put("Module", "AccountLog");
            jSonObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jSonObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jSonObject.put("time", AppUtils.currentTimestamp());
            jSonObject.put("pagesize", pageSize+"");
            jSonObject.put("pageindex", pageIndex+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg",AesCipher.encrypt(jSonObject.toString()));
        sendRecordRequest(params);
    }
    
    private void sendRecordRequest(RequestParams params){
        PhoneApi.post(requestName, params, new FundRecordListHandler(this));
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
            case R.id.ibtn_search:
                intent = new Intent();
                intent.setClass(this, FundRecordSearchActivity.class);
                intent.putExtra("type1", typeNames1);
                intent.putExtra("type2", typeNames2);
                startActivity(intent);
                break;
            // Swaps the reload view back to the progress view while page 1 is fetched.
            case R.id.ll_reload:
                requestPage(1);
                progressLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                break;
            // The footer shows its loading row in place of its retry row before asking for the
            // next page; with currentPage 1, this requests page 2.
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
        setContentView(R.layout.activity_account_fund_record);
        
        initViews();
        // Only a pull from the top triggers a refresh; in this class, later pages are requested
        // only by the footer retry.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        // The list stays hidden, with the progress layout showing, while the first page is
        // fetched.
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        requestPage(1);
    }
}
