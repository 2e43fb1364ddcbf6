/*
 * Shows the investment ranking list under a fixed header. Each load posts Ajax_RealInvestRanking
 * through PhoneApi with null parameters, and the reply goes to InvestRankingResponseHandler, which
 * is built with this activity. Pull-to-refresh is switched off and onRefresh is empty, so the only
 * way to reload is the reload layout in onClick. The activity adds itself to BaseApplication's
 * activity registry on creation.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 投资榜Activity
 */
public class InvestRankingActivity extends Activity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 请求方法名
     */
    private String ajaxMethod = "Ajax_RealInvestRanking";
    private boolean loading = true;
    private int pageIndex = 0;
    private int pageSize = 0;

    /**
     * 投资榜展示列表
     */
    PullToRefreshListView pullListView;
    /**
     * 投资榜适配器
     */
    InvestRankingAdapter adapter;
    /**
     * 列表视图
     */
    private ListView listView;
    /**
     * 进度布局
     */
    LinearLayout progressLayout;
    /**
     * 无数据布局
     */
    LinearLayout noDataLayout;
    /**
     * 重新加载布局
     */
    LinearLayout reloadLayout;
    /**
     * 页尾加载更多布局
     */
    private LinearLayout footerLayout;
    /**
     * 页头布局
     */
    private LinearLayout headerLayout;

    ArrayList<RankingItem> rankings = new ArrayList<>();

    /**
     * Two fixed decimals with at least one integer digit, e.g. 1234.5 → "1234.50" and 0.5 →
     * "0.50".
     */
    DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    /**
     * 初始化UI
     */
    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = pullListView.getRefreshableView();
        footerLayout = (LinearLayout) LinearLayout.inflate(this,
                R.layout.inflate_loadmore_footer, null);
        headerLayout = (LinearLayout) LinearLayout.inflate(this,
                R.layout.inflate_invest_ranking_header, null);
        // Progress and no-data layouts get this click listener, but onClick acts only on back and
        // ll_reload, so taps on them do nothing.
        progressLayout.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        adapter = new InvestRankingAdapter(this);
        // The header is added before setAdapter, which older Android versions require, and it is
        // not selectable.
        listView.addHeaderView(headerLayout, null, false);
        listView.setAdapter(adapter);
    }

    /**
     * 加载投资榜
     *
     * @param params 请求参数
     */
    private void loadRanking(RequestParams params) {
        // The handler receives this activity so it can fill the list and switch the layouts.
        PhoneApi.post(ajaxMethod, params,
                new InvestRankingResponseHandler(this));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ll_reload:
                // A reload repeats the first request with null parameters, then shows the progress
                // view instead of the reload view.
                loadRanking(null);
                progressLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_ranking);
        // Registers with the application-wide activity registry before the views are built.
        BaseApplication.getInstance().addActivity(this);
        initViews();
        // With pulling disabled, the empty onRefresh is never reached by a gesture.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullListView.setOnRefreshListener(this);
        progressLayout.setVisibility(View.VISIBLE);
        loadRanking(null);
    }
}
