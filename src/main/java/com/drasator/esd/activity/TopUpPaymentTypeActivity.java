/*
 * Lets the user pick one of their bank entries as a top-up payment method and returns it to the
 * caller. onCreate wires the views, requests the list and shows the progress layout;
 * pull-to-refresh and the reload layout repeat the same request. BankListHandler receives this
 * activity for the reply. A tap on a row returns the matching Bank from banks as the result, with
 * RESULT_OK.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.Bank;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpPaymentTypeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	LinearLayout progressLayout;
	LinearLayout noDataLayout;
	LinearLayout reloadLayout;
	PullToRefreshListView pullListView;
	private ListView bankListView;
	private TextView titleView;
	
	BankListAdapter bankAdapter;
	
	/**
	 * Backing data for row taps: onItemClick indexes into it, so it must line up with the rows the
	 * adapter shows.
	 */
	ArrayList<Bank> banks = new ArrayList<Bank>();
	private String ajaxAction = "Ajax_CashUserBankList";
	
	/**
	 * Sends Module, the user's id and guid and a timestamp as one AES-encrypted SendMsg parameter;
	 * each call starts a new request, and nothing here cancels an earlier one.
	 */
	private void requestBankList() {
		RequestParams params = new RequestParams();
		
		JSONObject json = new JSONObject();
		try {
			json.put("Module", "CashUserBankList");
			json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			json.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		sendRequest(params);
	}
	
	private void sendRequest(RequestParams params) {
		PhoneApi.post(ajaxAction, params, new BankListHandler(this));
	}
	
	private void initViews() {
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		pullListView.setOnRefreshListener(this);
		bankListView = pullListView.getRefreshableView();
		
		// The progress and no-data layouts get this listener too, but onClick acts only on the
		// back and reload ids.
		progressLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		
		bankAdapter = new BankListAdapter(this);
		bankListView.setAdapter(bankAdapter);
		bankListView.setOnItemClickListener(this);
		
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("支付方式");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestBankList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ibtn_back:
        	this.finish();
            break;
        case R.id.ll_reload:
        	requestBankList();
        	// The progress layout replaces the reload layout while the retried request is in
        	// flight.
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
		setContentView(R.layout.activity_withdrawal_select_bank);
		
		BaseApplication.getInstance().addActivity(this);
		initViews();
		
		requestBankList();
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Position is offset by one for the leading row of the pull-to-refresh list, so position 1
		// returns banks.get(0); the Bank goes into the intent as the bank extra.
		intent.putExtra("bank", banks.get(position-1));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
