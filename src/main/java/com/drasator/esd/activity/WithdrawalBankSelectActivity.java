/*
 * Lists the banks offered for withdrawal and returns the chosen one to the caller. onCreate sets
 * up the views, posts an encrypted GetCashBank request handled by BankListResponseHandler, and
 * shows the progress layout. Pull-to-refresh and the reload layout post the same request again. A
 * tap puts "name,code" in the "data" extra, sets RESULT_OK and finishes.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalBankSelectActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    PullToRefreshListView bankListView;

    BankListAdapter2 bankAdapter;

    private ListView listView;

    LinearLayout noDataLayout;

    LinearLayout progressLayout;

    LinearLayout reloadLayout;

    private String cashBankAction = "Ajax_GetCashBank";

    ArrayList<BankItem> bankList = new ArrayList<BankItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_select_bank);
        BaseApplication.getInstance().addActivity(this);
        initViews();
        requestBankList();
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the module and a timestamp are sent, with no user id. The JSON is AES-encrypted into
     * SendMsg.
     */
    private void requestBankList() {
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("Module", "GetCashBank");
            json.put("time", com.drasator.esd.util.AppUtils.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("xxx", json.toString());
        params.put("SendMsg", com.drasator.esd.util.AesCipher.encrypt(json.toString()));
        sendBankRequest(params);
    }

    private void sendBankRequest(RequestParams params) {
        PhoneApi.post(cashBankAction,params, new BankListResponseHandler(this));
    }

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        bankListView = (PullToRefreshListView) findViewById(R.id.listview);
        bankListView.setOnRefreshListener(this);
        // The adapter and item listener go on the inner ListView from getRefreshableView, not on
        // the pull-to-refresh wrapper.
        listView = bankListView.getRefreshableView();

        // Clicks on the progress and no-data layouts reach onClick but match no case there, so
        // they do nothing.
        progressLayout.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);

        bankAdapter = new BankListAdapter2(this);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestBankList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reload sends the request again and swaps the reload layout for the progress layout.
            case R.id.ll_reload:
                requestBankList();
                progressLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                break;
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The item id, not the position, is the index into bankList, so the adapter's ids must
        // equal list indexes. The name and code are joined with a comma: a bank "X" with code "01"
        // gives "X,01".
        intent.putExtra("data", (bankList.get((int) id).bankName
                + "," + bankList.get((int) id).bankCode));
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
