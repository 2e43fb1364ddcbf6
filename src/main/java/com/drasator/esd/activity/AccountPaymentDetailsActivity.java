/*
 * Shows the user's membership payment records as a paged pull-to-refresh list, and lets the user
 * buy or upgrade VIP or SVIP membership. Every request builds a JSON object with the user id, guid
 * and timestamp, encrypts it whole with AesCipher into one SendMsg parameter, and posts it through
 * PhoneApi. The reply goes to PaymentDetailsLoadHandler for the list or
 * PaymentDetailsVipUpdateHandler for an exchange, each bound to this activity. The package-private
 * fields (items, currentPage, pageCount, pagingLocked, the views and the adapter) are the state
 * those handlers can reach. The renew and upgrade buttons open a pay screen with request code 1,
 * and a successful return reloads page 1.
 */
package com.drasator.esd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class AccountPaymentDetailsActivity extends FragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	Button btnGetVip, btnGetSvip, btnVipRenew, btnVipUpgrade, btnSvipRenew, btnSvipUpgrade;
	TextView tvStatusMessage;
	PullToRefreshListView refreshListView;
	ListView listView;
	AccountPaymentDetailsAdapter adapter;
	Dialog progressDialog;
	LinearLayout llProgress, llNoData, llReload, llLoadMoreFooter;
	/**
	 * Endpoint names passed to PhoneApi.post: the first for loading the record list, the second
	 * for a membership exchange.
	 */
	private String requestBeforeVip = "Ajax_Before_UserVIPPayment", requestVipExchange = "Ajax_VIPExchange";
	ArrayList<AccountPaymentRecord> items = new ArrayList<AccountPaymentRecord>();
	boolean pagingLocked = true;
	/**
	 * The footer's retry button asks for currentPage + 1, so with currentPage 2 it requests page
	 * 3.
	 */
	int currentPage = 1, pageCount = 0;
	private int pageSize = 20;
	/**
	 * Set by onClick: "2" for the VIP button, "4" for the SVIP button. submitExchange sends type
	 * "0" for "2" and "1" for any other value.
	 */
	private String payType = "2";

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pagingLocked = true;
		loadPage(1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pay screens are started with request code 1, so a RESULT_OK from either one shows
		// the dialog and reloads the first page.
		if (resultCode == RESULT_OK && requestCode == 1) {
			progressDialog.show();
			loadPage(1);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ibtn_info:
			intent = new Intent();
			intent.setClass(this, AccountPaymentDetailsHelpIllustrateActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_get_vip:
			payType = "2";
			submitExchange();
			break;
		case R.id.btn_get_svip:
			payType = "4";
			submitExchange();
			break;
		case R.id.btn_vip_renew:
		case R.id.btn_vip_upgrade:
			// Renew and upgrade share this check, which assumes a logged-in user. Unless the trade
			// password state is "1", a toast asks the user to set one, the security center opens,
			// and the break skips the pay screen.
			if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")) {
				Toast.makeText(this, "请先设置交易密码", Toast.LENGTH_LONG).show();
				intent = new Intent();
				intent.setClass(this, SecurityCenterActivity.class);
				startActivity(intent);
				break;
			}
			intent = new Intent();
			intent.setClass(this, AccountPayVIPActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_svip_renew:
		case R.id.btn_svip_upgrade:
			if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")) {
				Toast.makeText(this, "请先设置交易密码", Toast.LENGTH_LONG).show();
				intent = new Intent();
				intent.setClass(this, SecurityCenterActivity.class);
				startActivity(intent);
				break;
			}
			intent = new Intent();
			intent.setClass(this, AccountPaySVIPActivity.class);
			startActivityForResult(intent, 1);
			break;
		// The full-screen reload view hides itself and shows the progress view before retrying
		// from page 1.
		case R.id.ll_reload:
			llReload.setVisibility(View.GONE);
			llProgress.setVisibility(View.VISIBLE);
			loadPage(1);
			break;
		// The footer retry swaps its reload row for the loading row, then requests the page after
		// currentPage.
		case R.id.btn_reload:
			llLoadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			llLoadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			loadPage(currentPage + 1);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_payment_details);
		initViews();
		llProgress.setVisibility(View.VISIBLE);
		listView.setOnScrollListener(new PaymentDetailsScrollListener(this));
		progressDialog.show();
		// Clearing items means the first page fills an empty list.
		items.clear();
		loadPage(1);
	}

	/**
	 * Requests one page of records. pagesize and pageindex are sent as strings, so loadPage(3)
	 * sends "pagesize":"20","pageindex":"3". A JSONException is only printed, and the request is
	 * still sent with whatever fields were already put.
	 */
	void loadPage(int pageIndex) {
		RequestParams params = new RequestParams();
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("Module", "Before_UserVIPPayment");
			jobject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			jobject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			jobject.put("time", AppUtils.currentTimestamp());
			jobject.put("pagesize", "" + pageSize);
			jobject.put("pageindex", "" + pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(jobject.toString()));
		sendRequest(params);

	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(requestBeforeVip, params, new PaymentDetailsLoadHandler(AccountPaymentDetailsActivity.this));
	}

	private void sendExchangeRequest(RequestParams params) {
		PhoneApi.post(requestVipExchange, params, new PaymentDetailsVipUpdateHandler(AccountPaymentDetailsActivity.this));
	}

	private void initViews() {
		// The loading dialog cannot be cancelled by the user, and no method in this class
		// dismisses it.
		progressDialog = AppUtils.createLoadingDialog(this, "");
		progressDialog.setCancelable(false);
		llProgress = (LinearLayout) findViewById(R.id.ll_progress);
		llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
		llReload = (LinearLayout) findViewById(R.id.ll_reload);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		// The footer is inflated without a parent and is not attached to the list here. Its
		// btn_reload is wired to onClick below.
		llLoadMoreFooter = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_loadmore_footer, null);

		btnGetVip = (Button) findViewById(R.id.btn_get_vip);
		btnGetSvip = (Button) findViewById(R.id.btn_get_svip);
		btnVipRenew = (Button) findViewById(R.id.btn_vip_renew);
		btnVipUpgrade = (Button) findViewById(R.id.btn_vip_upgrade);
		btnSvipRenew = (Button) findViewById(R.id.btn_svip_renew);
		btnSvipUpgrade = (Button) findViewById(R.id.btn_svip_upgrade);
		tvStatusMessage = (TextView) findViewById(R.id.tv_status_message);
		findViewById(R.id.btn_get_vip).setOnClickListener(this);
		findViewById(R.id.btn_get_svip).setOnClickListener(this);
		findViewById(R.id.btn_vip_renew).setOnClickListener(this);
		findViewById(R.id.btn_vip_upgrade).setOnClickListener(this);
		findViewById(R.id.btn_svip_renew).setOnClickListener(this);
		findViewById(R.id.btn_svip_upgrade).setOnClickListener(this);
		llReload.setOnClickListener(this);
		llLoadMoreFooter.findViewById(R.id.btn_reload).setOnClickListener(this);
		adapter = new AccountPaymentDetailsAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows the blocking dialog, then posts an exchange request whose type comes from payType,
	 * which the clicked button has just set.
	 */
	private void submitExchange() {
		progressDialog.show();
		RequestParams params = new RequestParams();
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("Module", "VIPExchange");
			jobject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			jobject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			jobject.put("time", AppUtils.currentTimestamp());
			jobject.put("type", payType.equals("2") ? "0" : "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(jobject.toString()));
		sendExchangeRequest(params);
	}
}
