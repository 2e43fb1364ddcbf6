/*
 * Lists membership rows page by page with pull-to-refresh, and offers buttons for VIP and SVIP
 * exchange, renewal and upgrade. Each page request is built in loadPage: user id, guid, timestamp,
 * page size and page index go into JSON and are encrypted with AesCipher. The result is posted to
 * pageAction with a list handler that receives this fragment, and that handler can reach items,
 * currentPage, pageCount and pagingLocked. Exchange requests follow the same encryption path but
 * go to exchangeAction with a submit handler. initViews has to run before anything else, since it
 * assigns the views, the dialog and the adapter.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.AccountPaySVIPActivity;
import com.drasator.esd.activity.AccountPayVIPActivity;
import com.drasator.esd.activity.SecurityCenterActivity;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentVIPMembersFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	LinearLayout progressLayout;
	LinearLayout noDataLayout;
	LinearLayout reloadLayout;
	LinearLayout loadMoreFooter;
	PullToRefreshListView refreshListView;
    ListView listView;
	Button getVipButton;
	Button getSvipButton;
	Button vipRenewButton;
	Button vipUpgradeButton;
	Button svipRenewButton;
	Button svipUpgradeButton;
	TextView statusMessageView;
	Dialog progressDialog;

    PaymentVIPMembersAdapter adapter;

    /**
     * pageAction is used by sendPageRequest and exchangeAction by sendExchangeRequest; both carry
     * one encrypted SendMsg value.
     */
    private String pageAction = "Ajax_Before_UserVIPPayment";
    private String exchangeAction = "Ajax_VIPExchange";
    /**
     * Backing rows for the adapter; within this class only onHiddenChanged clears them.
     */
    ArrayList<PaymentVIPMembersItem> items = new ArrayList<>();

    /**
     * Paging state that is shared with the scroll and response handlers, which are handed this
     * fragment. Here onRefresh and onHiddenChanged set pagingLocked.
     */
    boolean pagingLocked = true;
    /**
     * Page last shown, starting at 1. The footer retry requests the page after it, so a value of 5
     * leads to page 6; nothing in this class increments it.
     */
    int currentPage = 1;
    /**
     * Initialised to 0 and never assigned in this class.
     */
    int pageCount = 0;
    /**
     * Goes out as the string "20" with every page request.
     */
    private int pageSize = 20;
    /**
     * The get buttons store "2" or "4" here right before requestVipExchange. Any value other than
     * "2" is sent as type "1".
     */
    private String vipType = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_members_vip, container, false);
	    initViews(view);
	    // The progress layout is shown, but no request starts here. Page 1 is requested later by
	    // onHiddenChanged(false), pull-to-refresh or the reload panel, each through loadPage(1).
	    progressLayout.setVisibility(View.VISIBLE);
        listView.setOnScrollListener(new PaymentVIPMembersScrollListener(this));
	    return view;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Just delegates to the base class; results of the payment screens opened with request
		// code 1 are not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    // pagingLocked is set ahead of the page-1 request, so it is already true when the reply comes
	    // back.
	    pagingLocked = true;
	    // Always restarts from page 1, ignoring currentPage.
	    loadPage(1);
    }

	@Override
	public void onHiddenChanged(boolean flag) {
		super.onHiddenChanged(flag);
		// When flag is false: show the blocking dialog, empty the rows and request page 1 again.
		// pagingLocked is reset here, as in onRefresh.
		if (flag == false) {
			// Because initViews made the dialog non-cancelable, it cannot be dismissed by back
			// while the reload runs.
			progressDialog.show();
			pagingLocked = true;
			// Clearing the rows and notifying the adapter before sending the request keeps stale
			// rows off screen until page 1 arrives.
			items.clear();
			adapter.notifyDataSetChanged();
			loadPage(1);
			Log.e("xxx", "ddddddddddddddddddddddddddd");
		}
	}

    /**
     * Sends one page request. loadPage(3), for instance, sends pagesize "20" and pageindex "3"
     * with the user id, guid and current timestamp. Neither currentPage nor pagingLocked is
     * changed here.
     */
    void loadPage(int page) {
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("Module", "Before_UserVIPPayment");
            obj.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            obj.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            obj.put("time", AppUtils.currentTimestamp());
            obj.put("pagesize", Integer.toString(pageSize));
            obj.put("pageindex", Integer.toString(page));
        } catch (JSONException e) {
            // A failing put is only printed, and the partly built object is still encrypted and
            // posted.
            e.printStackTrace();
        }
        // The JSON text is encrypted as a whole and carried in the single SendMsg parameter.
        params.put("SendMsg", AesCipher.encrypt(obj.toString()));
        sendPageRequest(params);
    }

	/**
	 * Puts up the blocking dialog, then posts the user id, guid and timestamp without paging
	 * fields. It adds a type derived from vipType.
	 */
	private void requestVipExchange() {
        progressDialog.show();
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		try {
			obj.put("Module", "VIPExchange");
			obj.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			obj.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			obj.put("time", AppUtils.currentTimestamp());
			// VIP ("2") is sent as type 0, SVIP as type 1
			obj.put("type", vipType.equals("2") ? "0" : "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(obj.toString()));
		sendExchangeRequest(params);
	}

	private void initViews(View v) {
        // The dialog gets an empty message and is non-cancelable, so back cannot close it during a
        // request.
        progressDialog = AppUtils.createLoadingDialog(getActivity(), "");
        progressDialog.setCancelable(false);
        progressLayout = (LinearLayout) v.findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) v.findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) v.findViewById(R.id.ll_reload);
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.listview);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        // The footer is inflated with no parent. Of its children, only btn_reload gets a click
        // listener, and onClick switches its ll_loading and ll_reload panels.
        loadMoreFooter = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.inflate_loadmore_footer, null);
		getVipButton = (Button) v.findViewById(R.id.btn_get_vip);
	    getSvipButton = (Button) v.findViewById(R.id.btn_get_svip);
	    vipRenewButton = (Button) v.findViewById(R.id.btn_vip_renew);
	    vipUpgradeButton = (Button) v.findViewById(R.id.btn_vip_upgrade);
	    svipRenewButton = (Button) v.findViewById(R.id.btn_svip_renew);
	    svipUpgradeButton = (Button) v.findViewById(R.id.btn_svip_upgrade);
	    statusMessageView = (TextView) v.findViewById(R.id.tv_status_message);
	    // Listeners are set through new lookups of the same ids, so they reach the same views
	    // stored in the button fields above.
	    v.findViewById(R.id.btn_get_vip).setOnClickListener(this);
	    v.findViewById(R.id.btn_get_svip).setOnClickListener(this);
	    v.findViewById(R.id.btn_vip_renew).setOnClickListener(this);
	    v.findViewById(R.id.btn_vip_upgrade).setOnClickListener(this);
	    v.findViewById(R.id.btn_svip_renew).setOnClickListener(this);
	    v.findViewById(R.id.btn_svip_upgrade).setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        loadMoreFooter.findViewById(R.id.btn_reload).setOnClickListener(this);
        // The adapter is built after every view is found and receives this fragment.
        adapter = new PaymentVIPMembersAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void sendPageRequest(RequestParams params) {
		PhoneApi.post(pageAction, params, new PaymentVIPMembersListHandler(this));
	}

	private void sendExchangeRequest(RequestParams params) {
		PhoneApi.post(exchangeAction, params, new PaymentVIPSubmitHandler(this));
	}

	@Override
	public void onClick(View view) {
		// Chooses by view id. The footer's btn_reload retries the following page, while the
		// fragment's ll_reload panel goes back to page 1.
		switch (view.getId()) {
            case R.id.btn_reload: {
                // The footer shows its loading panel before the retry; for currentPage 4, page 5
                // is requested.
                loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                loadPage(currentPage + 1);
                break;
            }
            case R.id.ll_reload: {
                // Shows the progress layout and reloads the first page.
                reloadLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                loadPage(1);
                break;
            }
			case R.id.btn_get_vip: {
				// Must be set first, because requestVipExchange reads vipType to choose the
				// exchange type.
				vipType = "2";
				requestVipExchange();
				break;
			}
			case R.id.btn_get_svip: {
				vipType = "4";
				requestVipExchange();
				break;
			}
			case R.id.btn_vip_renew:
			case R.id.btn_vip_upgrade: {
				// Renew and upgrade both land here. A trade password state other than exactly "1"
				// shows a toast and opens SecurityCenterActivity without expecting a result.
				// Otherwise AccountPayVIPActivity is started for a result with request code 1.
				if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")) {
					Toast.makeText(getActivity(), "\u8bf7\u5148\u8bbe\u7f6e\u4ea4\u6613\u5bc6\u7801", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), SecurityCenterActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), AccountPayVIPActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			}
			case R.id.btn_svip_renew:
			case R.id.btn_svip_upgrade: {
				// Same trade-password check as the VIP branch, but success opens
				// AccountPaySVIPActivity.
				if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")) {
					Toast.makeText(getActivity(), "\u8bf7\u5148\u8bbe\u7f6e\u4ea4\u6613\u5bc6\u7801", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), SecurityCenterActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), AccountPaySVIPActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			}
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
