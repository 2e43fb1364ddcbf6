/*
 * Shows a pull-to-refresh list of investment items, narrowed by three filter spinners, and reloads
 * it when an investment succeeds. Every load goes through loadBorrows: it builds a JSON request,
 * encrypts it with AesCipher into one SendMsg parameter and posts it to ajaxModule through
 * PhoneApi. Results come back through InvestListResponseHandler. The helper listeners and that
 * handler all receive this activity, so they share the package-private paging fields pageIndex,
 * refreshing and pagingLocked. onCreate must run initViews before the first load. It registers a
 * receiver that triggers a page-1 reload on the success broadcast, and onDestroy unregisters it.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.domain.Borrow;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资列表Activity
 */
public class InvestListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MenuItemSelectListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 标的列表ajax方法
     */
    private String ajaxModule = "Ajax_BorrowList";

    /**
     * The round button that rotates and toggles arcMenu; dispatchTouchEvent also passes it to
     * onClick to close the menu on an outside tap.
     */
    private ImageView plusImage;
    LinearLayout progressLayout;
    LinearLayout noDataLayout;
    LinearLayout reloadLayout;
    PullToRefreshListView pullListView;
    ListView listView;
    LinearLayout footerLayout;
    /**
     * 过滤选择器
     */
    Spinner typeSpinner, limitSpinner, orderSpinner;

    InvestListAdapter adapter;

    /**
     * 加载对话框
     */
    Dialog loadingDialog;

    /**
     * Set to true at the start of every load in this class (first load, pull refresh, reload, load
     * more) so the shared helpers can tell a request is in flight.
     */
    boolean pagingLocked = true;
    /**
     * 是否为下拉刷新（加载更多时为false）
     */
    boolean refreshing = true;
    /**
     * 页码
     */
    int pageIndex = 1;
    int pageCount = 0;
    /**
     * 页面大小
     */
    int pageSize = 10;

    /**
     * 标的类型
     */
    String borrowType = null;
    /**
     * 投资期限
     */
    String borrowLimit = null;
    /**
     * 排序条件
     */
    String orderBy = null;

    /**
     * Item clicks map list positions to this list with an offset of one (see onItemClick).
     */
    ArrayList<Borrow> borrows = new ArrayList<Borrow>();

    // 悬浮按钮及动画相关变量
    private MenuItemView arcMenu;
    boolean menuOpen = true;
    int menuPosition = 3;
    /**
     * When true, any finger lift on the screen closes an open arc menu (see dispatchTouchEvent).
     */
    boolean menuEnabled = true;

    /**
     * 过滤条件选项事件监听器
     */
    AdapterView.OnItemSelectedListener spinnerListener = new InvestListFilterSelectedListener(
            this);

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists.
     */
    MyReceiver receiver;
    IntentFilter receiverFilter;

    /**
     * 加载标的列表
     *
     * @param pageSize   页面大小
     * @param pageIndex  页码
     * @param Borrowtype 标的类型
     * @param Borrowdate 投资期限
     * @param OrderBy    排序
     */
    final void loadBorrows(int pageSize, int pageIndex, String Borrowtype,
                           String Borrowdate, String OrderBy) {
        // The lock is raised before the request is built, so a load started from any path counts
        // as in flight even if building the JSON fails.
        pagingLocked = true;
        RequestParams params = new RequestParams();
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("Module", "BorrowList");
            // Numbers are sent as strings, e.g. pageSize 10 and pageIndex 2 become "10" and "2".
            paramsObject.put("pagesize", pageSize + "");
            paramsObject.put("pageindex", pageIndex + "");
            paramsObject.put("time", AppUtils.currentTimestamp());
            // With org.json, putting a null value removes the key, so while a filter is still null
            // (as on the first load) that key is absent from the request.
            paramsObject.put("borrowtype", Borrowtype);
            paramsObject.put("borrowlimit", Borrowdate);
            paramsObject.put("OrderBy", OrderBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the plain JSON before it is encrypted.
        Log.e("xxx", paramsObject.toString());
        // The whole JSON travels encrypted as the single SendMsg value; no field is sent in the
        // clear.
        String value = AesCipher.encrypt(paramsObject.toString());
        params.put("SendMsg", value);
        sendRequest(params);
    }

    /**
     * 发送请求
     *
     * @param params 请求参数
     */
    private void sendRequest(RequestParams params) {
        // The handler gets this activity so it can update the list, the layouts and the paging
        // fields when the reply arrives.
        PhoneApi.post(ajaxModule, params,
                new InvestListResponseHandler(this));
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // 获取相关控件实例
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Adapter, item clicks and scrolling are set on the inner ListView that the
        // pull-to-refresh wrapper holds, not on the wrapper.
        listView = pullListView.getRefreshableView();
        // Inflated here without being attached; its ll_loading and ll_reload children are switched
        // in the btn_reload case of onClick, looked up inside the footer so they do not collide
        // with the page's own ll_reload.
        footerLayout = (LinearLayout) LinearLayout.inflate(
                InvestListActivity.this, R.layout.inflate_loadmore_footer, null);
        // 过滤条件选择器
        typeSpinner = (Spinner) findViewById(R.id.spinner1);
        limitSpinner = (Spinner) findViewById(R.id.spinner2);
        orderSpinner = (Spinner) findViewById(R.id.spinner3);

        // 设置相关控件监听器
        reloadLayout.setOnClickListener(this);
        // 项目列表适配器
        adapter = new InvestListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The scroll listener is given the activity so it can read and drive the shared paging
        // state.
        listView.setOnScrollListener(new InvestListScrollListener(this));

        // 过滤条件选项
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
                .createFromResource(this, R.array.project_type,
                        R.layout.inflate_spinner_textview);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
                .createFromResource(this, R.array.time_limit,
                        R.layout.inflate_spinner_textview);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter
                .createFromResource(this, R.array.rate_sort,
                        R.layout.inflate_spinner_textview);
        typeSpinner.setAdapter(adapter1);
        limitSpinner.setAdapter(adapter2);
        orderSpinner.setAdapter(adapter3);
        // All three spinners share one listener instance, which was built with this activity.
        typeSpinner.setOnItemSelectedListener(spinnerListener);
        limitSpinner.setOnItemSelectedListener(spinnerListener);
        orderSpinner.setOnItemSelectedListener(spinnerListener);
    }

    @Override
    public void onItemSelected(int position) {
        // Arc-menu positions: 0 finishes this screen, 2 opens the account (or login), and 1, which
        // is this list itself, does nothing.
        switch (position) {
            case 0:
                Log.e("xxx", position + "");
                finish();
                break;
            case 2:
                // Without a logged-in user, the account case opens LoginActivity after clearing
                // nextActivityClass.
                if (BaseApplication.getInstance().userInfo == null) {
                    BaseApplication.getInstance().nextActivityClass = null;
                    Intent intent = new Intent();
                    intent.setClass(InvestListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open,
                            android.R.anim.fade_out);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(InvestListActivity.this, MainActivity.class);
                    Intent intent2 = new Intent();
                    intent2.setClass(InvestListActivity.this,
                            MyEAccountActivity.class);
                    // MainActivity is started under MyEAccountActivity, so pressing back from the
                    // account screen lands on the main screen.
                    startActivities(new Intent[]{intent, intent2});
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pagingLocked = true;
        refreshing = true;
        // Page 1 is passed through a local that shadows the field, so this method leaves the
        // pageIndex field unchanged.
        int pageIndex = 1;
        loadBorrows(pageSize, pageIndex, borrowType, borrowLimit, orderBy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger lift is checked, and the event is still passed to super, so closing the
        // menu does not swallow the touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (menuEnabled) {
                // Clicking outside of the menu (on empty space) will close it
                // if it isn't already
                if (arcMenu.getChildAt(0).getVisibility() == View.VISIBLE) {
                    onClick(plusImage);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.imgPlusLB:
                // 点击中间圆圈形状按钮，旋转按钮并展开或收起悬浮按钮
                MenuAnimations.rotateView(plusImage, 0, 270, 300);

                MenuAnimations.toggleMenu(InvestListActivity.this, arcMenu, 300);
                break;
            case R.id.ll_reload:
                // 重新载入按钮
                reloadLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                pagingLocked = true;
                loadBorrows(pageSize, 1, borrowType, borrowLimit, orderBy);
                break;
            case R.id.ibtn_help_info:
                // 帮助按钮
                intent.setClass(InvestListActivity.this, HelpInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_reload:
                // 列表底部加载更多按钮
                footerLayout.findViewById(R.id.ll_loading).setVisibility(
                        View.VISIBLE);
                footerLayout.findViewById(R.id.ll_reload).setVisibility(
                        View.GONE);
                refreshing = false;
                loadBorrows(pageSize, pageIndex + 1, borrowType, borrowLimit,
                        orderBy);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_list);
        initViews();
        // The loading dialog cannot be dismissed by the user.
        loadingDialog = AppUtils.createLoadingDialog(this, "");
        loadingDialog.setCancelable(false);
        // Only pulling from the top is enabled; further pages come from the footer button.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(this);
        // The list stays hidden behind the progress view until the first reply.
        pullListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        loadBorrows(pageSize, 1, borrowType, borrowLimit, orderBy);

        // 悬浮按钮设置
        arcMenu = (MenuItemView) findViewById(R.id.myViewLB);
        arcMenu.setPosition(3);
        arcMenu.setRadius(90);
        plusImage = (ImageView) findViewById(R.id.imgPlusLB);
        plusImage.setOnClickListener(this);
        plusImage.setOnTouchListener(new InvestListTouchListener(this));
        // Must run after arcMenu is assigned, since it adds child views to it.
        addMenuItems();

        // 注册广播接收者，用于投资成功后更新投资列表
        receiver = new MyReceiver(this);
        // This action matches the broadcast InvestSucceedActivity sends when the user continues
        // investing.
        receiverFilter = new IntentFilter("com.bhe.InvestSucceed.updata");
        registerReceiver(receiver, receiverFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    /*
     * 添加悬浮按钮子按钮
     */
    private void addMenuItems() {
        // Three menu children are added in the order home, invest, account.
        ImageView item1 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        item1.setBackgroundResource(R.drawable.ic_menu_home);
        ImageView item2 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        item2.setBackgroundResource(R.drawable.ic_menu_invest);
        ImageView item3 = (ImageView) getLayoutInflater().inflate(
                R.layout.inflate_arcmenu_imageview, null);
        item3.setBackgroundResource(R.drawable.ic_menu_account);

        arcMenu.addView(item1);
        arcMenu.addView(item2);
        arcMenu.addView(item3);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        Intent intent = new Intent();
        intent.setClass(InvestListActivity.this, ProjectDetailsActivity.class);
        // Subtracts one from the clicked list position to index borrows, e.g. list position 1
        // reads borrows[0].
        intent.putExtra("Borrow_ID", borrows.get(position - 1).getBorrowId());
        startActivity(intent);
    }

    /**
     * Static, so it holds no hidden outer reference; the activity is passed in explicitly.
     */
    public static class MyReceiver extends BroadcastReceiver {

        final InvestListActivity activity;

        public MyReceiver(InvestListActivity investlistactivity) {
            super();
            activity = investlistactivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts registered with registerReceiver are delivered on the main thread here,
            // so the views can be touched directly.
            activity.pullListView.setRefreshing();
            // PullToRefresh 2.1.1's setRefreshing only shows the header; the listener reloads page 1.
            activity.onRefresh(activity.pullListView);
        }
    }
}
