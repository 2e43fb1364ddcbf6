/*
 * Shows a pull-to-refresh list whose data is fetched by requesting the page named in resultPage
 * through PhoneApi.requestPage. Replies go to ListViewResponseHandler. onCreate sends one request
 * with empty parameters, and sendRequest raises the loading flag first. A pull posts
 * ListViewRefreshTask to run two seconds later. Taps on the reload and progress layouts only show
 * a toast and swap which status layout is visible; they send no request.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Click handling is wired only to the scroll listener and pull listener here, so onItemClick and
 * onClick run only if the layout or the helpers hook them up.
 */
public class ListViewActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * 页面名称
     */
    private String resultPage = "androidsearchitemkd_result.htm";

    PullToRefreshListView pullListView;
    ListView listView;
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
    LinearLayout footerLayout;
    /**
     * 标志是否加载中
     */
    boolean loading = true;
    int pageIndex = 0;

    int currentPage = 0;
    /**
     * Holds items of any type, as raw Object.
     */
    ArrayList<Object> items = new ArrayList<Object>();

    /**
     * 初始化UI
     */
    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = pullListView.getRefreshableView();
        // Inflated but not attached to the list in this class.
        footerLayout = (LinearLayout) LinearLayout.inflate(this,
                R.layout.inflate_loadmore_footer, null);
        // The scroll listener receives the activity so it can reach the loading flag and the list
        // state.
        listView.setOnScrollListener(new ListViewScrollListener(this));
    }

    /**
     * 发送请求
     *
     * @param params 请求参数
     */
    void sendRequest(RequestParams params) {
        // The flag is raised before the request so the helpers can tell a load is running.
        loading = true;
        PhoneApi.requestPage(resultPage, params, new ListViewResponseHandler(
                this));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The Handler is created on the UI thread, where onRefresh is called, so the task runs
        // there after 2000 ms.
        new Handler().postDelayed(new ListViewRefreshTask(this), 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows a toast and the progress view, but starts no new request.
            case R.id.ll_reload:
                Toast.makeText(this, "重新加载", Toast.LENGTH_LONG).show();
                reloadLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                break;
            // A tap on the progress view hides it and shows the no-data view.
            case R.id.ll_progress:
                Toast.makeText(this, "重新加载", Toast.LENGTH_LONG).show();
                reloadLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        initViews();
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(this);
        // The first request carries an empty parameter set.
        RequestParams params = new RequestParams();
        sendRequest(params);
    }
}
