/*
 * Lists the user's withdrawal records, fetched page by page, in a pull-to-refresh list.
 * loadRecords builds an AES-encrypted SendMsg holding the user id, guid, timestamp, page size,
 * page index and the date range from the host activity's intent, then posts it with a
 * WithdrawalRecordSearchHandler. Cancels go out through requestCancel with a
 * WithdrawalRecordCancelHandler. onCreateView runs initViews before the first load because the
 * list, the adapter and the layouts must exist first. The paging fields are package-visible;
 * within this class only currentPage is read, when the footer retry asks for the next page.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

/**
 * 提现记录查询
 */
public class WithdrawalRecordSearchRequestFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    LinearLayout noDataLayout;
    LinearLayout reloadLayout;
    LinearLayout progressLayout;
    ListView listView;
    PullToRefreshListView pullRefreshListView;
    Dialog loadingDialog;
    WithdrawalRecordAdapter adapter;
    /**
     * These are the action names passed to PhoneApi.post, one for listing records and one for
     * cancelling a withdrawal.
     */
    private String userCashAction = "Ajax_UserCash";
    private String cancelCashAction = "Ajax_ExecuteToCancelCash";
    int totalCount = 0;
    ArrayList<WithdrawalRecord> records = new ArrayList<WithdrawalRecord>();
    boolean pagingLocked = true;
    /**
     * Pages are 1-based: the first load and every refresh request page 1.
     */
    int currentPage = 1;
    LinearLayout footerLayout;
    int pageCount = 0;
    private int pageSize = 10;

    /**
     * Builds and sends a request for one page. The page index and the page size are sent as
     * strings; for example, page 2 sends pageindex "2" and pagesize "10".
     */
    void loadRecords(int page) {
        RequestParams params = new RequestParams();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMsg.put("Module", "UserCash");
            sendMsg.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            sendMsg.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            sendMsg.put("time", AppUtils.currentTimestamp());
            sendMsg.put("pagesize", pageSize + "");
            sendMsg.put("pageindex", page + "");

            // If the intent lacks these extras, getStringExtra returns null. JSONObject.put with a
            // null value removes the key, so timestart and timestop are then left out.
            String begin = getActivity().getIntent().getStringExtra("date_start");
            String end = getActivity().getIntent().getStringExtra("date_end");
            sendMsg.put("timestart", begin);
            sendMsg.put("timestop", end);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("xxx", "pageindex " + page);
        // The whole JSON text is encrypted into the single SendMsg parameter.
        params.put("SendMsg", AesCipher.encrypt(sendMsg.toString()));
        requestRecords(params);
    }

    /**
     * Creates the loading dialog as non-cancelable and binds the views. The footer is only
     * inflated here, with its retry button wired to onClick; this class does not attach it to the
     * list.
     */
    private void initViews(View view) {
        loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
        loadingDialog.setCancelable(false);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) view.findViewById(R.id.ll_reload);
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullRefreshListView.setOnRefreshListener(this);
        listView = pullRefreshListView.getRefreshableView();
        footerLayout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.inflate_loadmore_footer, null);
        // The footer's retry button and the full-screen reload layout both route to onClick, which
        // tells them apart by view id.
        footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        adapter = new WithdrawalRecordAdapter(this);
        listView.setAdapter(adapter);
    }

    private void requestRecords(RequestParams params) {
        PhoneApi.post(userCashAction, params, new WithdrawalRecordSearchHandler(this));
    }

    /**
     * 取消提现
     */
    void requestCancel(RequestParams params) {
        PhoneApi.post(cancelCashAction, params, new WithdrawalRecordCancelHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview, container, false);
        initViews(v);
        // The progress layout is shown before the first request so the list area is covered while
        // the request runs.
        progressLayout.setVisibility(View.VISIBLE);
        loadRecords(1);
        // The scroll listener is given this fragment, which it can use to trigger further page
        // loads.
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        return v;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-to-refresh always starts over from page 1.
        loadRecords(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_reload:
                // The full-screen reload requests page 1 again, shows the progress layout and
                // hides the reload layout.
                loadRecords(1);
                progressLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_reload:
                // The footer retry switches the footer to its loading state and requests the page
                // after currentPage; for example, currentPage 2 requests page 3.
                footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                loadRecords(currentPage + 1);
                break;
        }
    }
}
