/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh. onCreate builds the
 * views, hides the list behind a progress layout and requests page 1. loadPage packs the user id,
 * Guid, a timestamp, the page size and the page index into JSON, encrypts it and posts it, and
 * WithdrawalRecordResponseHandler receives the reply. Pull-to-refresh and the reload layout both
 * ask for page 1 again, while the footer's reload button asks for currentPage + 1.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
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

/*
* 提现记录*/
public class WithdrawalRecordActivity extends Activity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * These fields are package-visible, so the adapter, scroll listener and response handlers
     * built with this activity can reach them.
     */
    Dialog progressDialog;//加载框
    WithdrawalRecordAdapter adapter;//适配器
    LinearLayout progressLayout;//加载布局
    LinearLayout noDataLayout;//无数据布局
    LinearLayout reloadLayout;//重新加载布局
    LinearLayout footerView;//底部加载布局

    PullToRefreshListView pullToRefreshListView;//滑动刷新
    ListView listView;//列表

    private LinearLayout headerView;//头部布局
    TextView headerText1;
    TextView headerText2;
    TextView headerText3;
    TextView headerText4;
    TextView headerText5;
    TextView headerText6;

    private String userCashAction = "Ajax_UserCash";//账户提现接口
    private String cancelCashAction = "Ajax_ExecuteToCancelCash";//取消账户提现接口

    int pageTotal = 0;//分页
    ArrayList<WithdrawalRecord> records = new ArrayList<>();//列表数据
    boolean pagingLocked = true;//加载更多标志
    int currentPage = 1;//当前页数
    int pageCount = 0;
    private int pageSize = 10;//显示的数据行数

    /**
     * This must run before anything touches listView or pullToRefreshListView, because this is
     * where they are looked up. The footer is inflated with no parent and is not attached here.
     */
    private void initViews() {

        progressDialog = AppUtils.createLoadingDialog(this, "");//加载框
        progressDialog.setCancelable(false);//设置点击屏幕和按返回键的时候是否关闭框

        //获取组件对象
        progressLayout = (LinearLayout) this.findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) this.findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) this.findViewById(R.id.ll_reload);
        pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listview);
        //得到ListView控件对象
        listView = pullToRefreshListView.getRefreshableView();
        //加载更多布局
        footerView = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_loadmore_footer, null);
        //重新加载按钮
        footerView.findViewById(R.id.btn_reload).setOnClickListener(this);
        //点击事件
        reloadLayout.setOnClickListener(this);
        //适配器
        adapter = new WithdrawalRecordAdapter(this);
        //设置滑动监听
        listView.setOnScrollListener(new WithdrawalRecordScrollListener(this));
    }

    /*
     * 查询数据
     * 加载更多的重用
     * */
    void loadPage(int page) {
        // Each call builds a fresh request; loadPage(3), for example, sends pageindex "3" and
        // pagesize "10".
        RequestParams params = new RequestParams();
        //Json
        JSONObject data = new JSONObject();
        try {

            data.put("Module", "UserCash");
            data.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            data.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            data.put("time", AppUtils.currentTimestamp());
            data.put("pagesize", pageSize + "");
            data.put("pageindex", page + "");

        } catch (JSONException e) {
            // If building the JSON fails, the trace is printed and the request still goes out with
            // whatever fields were already put.
            e.printStackTrace();
        }

        // The whole JSON text passes through AesCipher.encrypt, and only that result is sent, as
        // the single SendMsg parameter.
        String aesData = AesCipher.encrypt(data.toString());

        params.put("SendMsg", aesData);

        //执行查询
        requestRecords(params);

    }

    /*查询*/
    private void requestRecords(RequestParams params) {
        PhoneApi.post(userCashAction, params, new WithdrawalRecordResponseHandler(this));
    }

    /**
     * 提交撤销请求
     */
    final void sendCancelRequest(RequestParams params) {
        // Callers build the params themselves; the reply goes to a new CancelCashResponseHandler
        // bound to this activity.
        PhoneApi.post(cancelCashAction, params, new CancelCashResponseHandler(this));
    }

    /*
     * 下拉刷新
     * */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 重用查询
        loadPage(1);
    }

    /*
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back://返回
                this.finish();
                break;
            case R.id.ibtn_search://搜索
                Intent intent = new Intent();
                intent.setClass(this, SearchSelectTimeActivity.class);
                intent.putExtra("flag", 5);
                startActivity(intent);
                break;
            case R.id.ll_reload://加载
                loadPage(1);
                // The progress layout replaces the reload layout while page 1 is requested, so the
                // reload layout can't be tapped twice.
                progressLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_reload://加载
                // The footer's retry switches it back to its spinner and requests the page after
                // the last one loaded; with currentPage 2 it calls loadPage(3).
                footerView.findViewById(R.id.ll_loading).setVisibility(
                        View.VISIBLE);
                footerView.findViewById(R.id.ll_reload).setVisibility(
                        View.GONE);
                loadPage(currentPage + 1);
                break;
            default:
                break;
        }
    }

    /*
     * 加载
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        //获取组件
        initViews();
        //添加列表头
        headerView = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_withdrawal_record_header, null);
        headerText1 = (TextView) headerView.findViewById(R.id.textView1);
        headerText2 = (TextView) headerView.findViewById(R.id.textView2);
        headerText3 = (TextView) headerView.findViewById(R.id.textView3);
        headerText4 = (TextView) headerView.findViewById(R.id.textView4);
        headerText5 = (TextView) headerView.findViewById(R.id.textView5);
        headerText6 = (TextView) headerView.findViewById(R.id.textView6);

        // PULL_FROM_START allows pulling only at the top of the list, which triggers onRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);

        pullToRefreshListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // The request goes out before the adapter is set. The header is still added before
        // setAdapter, because older Android versions require addHeaderView to come first.
        loadPage(1);
        listView.addHeaderView(headerView);
        //设置listView适配器对象
        listView.setAdapter(adapter);
    }
}
