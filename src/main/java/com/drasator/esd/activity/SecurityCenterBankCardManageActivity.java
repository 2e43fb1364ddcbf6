/*
 * Shows the signed-in user's bank cards. On creation it hides the list behind a progress layout,
 * builds an AES-encrypted JSON request and posts it through PhoneApi, handing the reply to a
 * BankCardListResponseHandler. Tapping a card row opens the delete screen for that card, and
 * clicks on the reload and add-card views are routed through onClick. A broadcast on the update
 * action shows the loading dialog and requests the list again. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class SecurityCenterBankCardManageActivity extends Activity implements
		OnClickListener, OnItemClickListener,
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView> {

	MyReceiver receiver;
	IntentFilter filter;

	Dialog loadingDialog;

	TextView messageView;

	BankCardListAdapter adapter;

	LinearLayout progressLayout;
	private LinearLayout noDataLayout;

	LinearLayout reloadLayout;

	PullToRefreshListView pullToRefreshListView;

	ListView listView;

	View footerView;

	/**
	 * Command name passed to PhoneApi.post as the target of every list request.
	 */
	private String listCommand = "Ajax_CashUserBankList";

	/**
	 * onItemClick reads from this list by row id, so it must stay in the same order as the rows
	 * the adapter shows.
	 */
	ArrayList<Bank> banks = new ArrayList<>();

	String[] cardNames = null;

	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		// Made non-cancelable because MyReceiver shows this dialog while a reload is in progress.
		loadingDialog.setCancelable(false);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = pullToRefreshListView.getRefreshableView();

		progressLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);

		adapter = new BankCardListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Inflated with a null parent, so it is not attached to the screen here; showMessage
		// writes into it.
		messageView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.inflate_textview, null);
	}

	void showMessage(String message) {
		// Parsed as HTML, so the message text may carry markup rather than plain text.
		Spanned m = Html.fromHtml(message);
		messageView.setText(m);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, SecurityCenterBankCardDeleteActivity.class);
		// The adapter row id, cast to int, is used as the index into banks, so the Bank passed on
		// is the one at that index.
		intent.putExtra("bank", banks.get((int) id));
		startActivity(intent);
	}

	private void sendListRequest(RequestParams params) {
		PhoneApi.post(listCommand, params, new BankCardListResponseHandler(this));
	}

	/**
	 * Builds the payload from the Module name, the current user's id and Guid, and a timestamp. A
	 * JSONException is only printed, so the request is still sent with whatever fields were added
	 * before it.
	 */
	final void loadBankList() {
		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("Module", "CashUserBankList");
			jsonObject.put("User_ID", BaseApplication.getInstance().userInfo
					.getUserId());
			jsonObject.put("Guid", BaseApplication.getInstance().userInfo
					.getGuid());
			jsonObject.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON string is encrypted and sent as the single SendMsg parameter.
		params.add("SendMsg", AesCipher.encrypt(jsonObject.toString()));

		sendListRequest(params);
	}

	/**
	 * Left empty because onCreate sets the pull mode to DISABLED, so no pull gesture triggers a
	 * refresh.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ll_reload:
			// Swaps the reload prompt for the progress layout before requesting the list again.
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
			loadBankList();
			break;
		case R.id.ll_bankcard_add:
			Intent intent = new Intent();
			intent.setClass(this, SecurityCenterBankCardBindActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_bankcard_manage);

		initViews();

		pullToRefreshListView.setOnRefreshListener(this);

		progressLayout.setVisibility(View.VISIBLE);

		// Pulling is turned off and the list stays hidden, so only the progress layout shows until
		// a response arrives.
		pullToRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);

		pullToRefreshListView.setVisibility(View.GONE);

		listView.setDividerHeight(0);

		footerView = getLayoutInflater().inflate(
				R.layout.listview_item_bank_add, null, false);

		// Adds the add-card row to the end of the list.
		listView.addFooterView(footerView);

		loadBankList();
		receiver = new MyReceiver(this);
		filter = new IntentFilter("com.bhe.SecurityCenter.updata");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Holds the activity passed to its constructor. Each broadcast shows that activity's loading
	 * dialog and then reloads the card list.
	 */
	public static class MyReceiver extends BroadcastReceiver {
		final SecurityCenterBankCardManageActivity manageActivity;

		public MyReceiver(SecurityCenterBankCardManageActivity manageActivity) {
			this.manageActivity = manageActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			manageActivity.loadingDialog.show();
			this.manageActivity.loadBankList();
		}

	}
}
