/*
 * Shows a pull-to-refresh, paged list of membership rows and the buttons that start VIP and SVIP
 * exchange, renewal and upgrade. To load a page, loadPage puts the user id, guid, timestamp, page
 * size and page index into a JSON object and encrypts it with AesCipher. PhoneApi then posts it
 * under pageAction, with a response handler that is given this fragment. The exchange buttons go
 * through requestVipExchange, which posts to exchangeAction instead. initViews must run first,
 * because the view fields, the dialog and the adapter are null until it assigns them.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PaymentSVIPMembersFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	LinearLayout progressLayout;
	LinearLayout noDataLayout;
	LinearLayout reloadLayout;
	LinearLayout loadMoreFooter;
	PullToRefreshListView refreshListView;
    ListView listView;
	TextView statusMessageView;
    Button getVipButton;
	Button getSvipButton;
	Button vipRenewButton;
	Button vipUpgradeButton;
	Button svipRenewButton;
	Button svipUpgradeButton;
	Dialog progressDialog;

    PaymentSVIPMembersAdapter adapter;
    /**
     * Server action names: sendPageRequest posts to pageAction and sendExchangeRequest to
     * exchangeAction, and both requests use the same encrypted SendMsg format.
     */
    private String pageAction = "Ajax_Before_UserVIPPayment";
    private String exchangeAction = "Ajax_VIPExchange";
    /**
     * Rows behind the adapter; in this class they are emptied only by onHiddenChanged.
     */
    ArrayList<PaymentSVIPMembersItem> items = new ArrayList<>();

    /**
     * Paging state. The scroll and response handlers receive this fragment. In this class only
     * onRefresh and onHiddenChanged write pagingLocked.
     */
    boolean pagingLocked = true;
    /**
     * Last loaded page index, starting at 1. The footer retry asks for currentPage + 1, so with
     * currentPage at 3 it requests page 4; this class never advances it.
     */
    int currentPage = 1;
    /**
     * Starts at 0 and is not written anywhere in this class.
     */
    int pageCount = 0;
    /**
     * Sent as the string "20" in every page request.
     */
    private int pageSize = 20;
    /**
     * Set to "2" or "4" by the two get buttons just before requestVipExchange reads it; any value
     * other than "2" maps to exchange type "1".
     */
    private String vipType = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_members_svip, container, false);
	    initViews(view);
	    // No request is sent here. The first page comes through onHiddenChanged(false), a
	    // pull-to-refresh or the reload panel, and each of these calls loadPage(1).
	    progressLayout.setVisibility(View.VISIBLE);
        listView.setOnScrollListener(new SvipMembersScrollListener(this));
	    return view;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the base class, so the results of the payment activities started with
		// request code 1 get no handling here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    // pagingLocked is set before the page-1 request, so it already holds when the response
	    // arrives.
	    pagingLocked = true;
	    // Always asks for page 1, whatever currentPage holds.
	    loadPage(1);
    }

	@Override
	public void onHiddenChanged(boolean flag) {
		super.onHiddenChanged(flag);
		// On false this shows the blocking dialog, drops the current rows and restarts from page
		// 1. Like onRefresh, it sets pagingLocked.
		if (flag == false) {
			// The dialog was made non-cancelable in initViews, so the user cannot close it with
			// back while page 1 loads.
			progressDialog.show();
			pagingLocked = true;
			// Rows are cleared and the adapter is told before the request goes out, so the list
			// does not keep showing old rows while the first page loads.
			items.clear();
			adapter.notifyDataSetChanged();
			loadPage(1);
		}
	}

    /**
     * Builds a page request. For example, loadPage(2) sends pagesize "20" and pageindex "2" with
     * the user id, guid and a fresh timestamp. It changes neither currentPage nor pagingLocked.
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
            // A failed put is only logged; the object built so far is still encrypted and sent.
            e.printStackTrace();
        }
        // The whole JSON text is encrypted and sent as the single SendMsg parameter.
        params.put("SendMsg", AesCipher.encrypt(obj.toString()));
        sendPageRequest(params);
    }

	/**
	 * Shows the non-cancelable dialog first. It then sends the same user id, guid and timestamp
	 * fields as loadPage, without the paging fields, plus the exchange type taken from vipType.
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
        // The loading dialog has an empty message and cannot be cancelled, so a back press does
        // not dismiss it while a request runs.
        progressDialog = AppUtils.createLoadingDialog(getActivity(), "");
        progressDialog.setCancelable(false);
        progressLayout = (LinearLayout) v.findViewById(R.id.ll_progress);
        noDataLayout = (LinearLayout) v.findViewById(R.id.ll_no_data);
        reloadLayout = (LinearLayout) v.findViewById(R.id.ll_reload);
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.listview);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        // The load-more footer is inflated without a parent. Only its btn_reload is wired to
        // onClick, which toggles its ll_loading and ll_reload children.
        loadMoreFooter = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.inflate_loadmore_footer, null);
	    statusMessageView = (TextView) v.findViewById(R.id.tv_status_message);
        getVipButton = (Button) v.findViewById(R.id.btn_get_vip);
	    getSvipButton = (Button) v.findViewById(R.id.btn_get_svip);
	    vipRenewButton = (Button) v.findViewById(R.id.btn_vip_renew);
	    vipUpgradeButton = (Button) v.findViewById(R.id.btn_vip_upgrade);
	    svipRenewButton = (Button) v.findViewById(R.id.btn_svip_renew);
	    svipUpgradeButton = (Button) v.findViewById(R.id.btn_svip_upgrade);
        // Click listeners are attached through fresh lookups of the same ids, so they land on the
        // views already held in the button fields.
        v.findViewById(R.id.btn_get_vip).setOnClickListener(this);
	    v.findViewById(R.id.btn_get_svip).setOnClickListener(this);
	    v.findViewById(R.id.btn_vip_renew).setOnClickListener(this);
	    v.findViewById(R.id.btn_vip_upgrade).setOnClickListener(this);
	    v.findViewById(R.id.btn_svip_renew).setOnClickListener(this);
	    v.findViewById(R.id.btn_svip_upgrade).setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        loadMoreFooter.findViewById(R.id.btn_reload).setOnClickListener(this);
        // The adapter is created last and receives this fragment.
        adapter = new PaymentSVIPMembersAdapter(this);
        listView.setAdapter(adapter);
    }

    private void sendPageRequest(RequestParams params) {
		PhoneApi.post(pageAction, params, new SvipMembersResponseHandler(this));
	}

	private void sendExchangeRequest(RequestParams params) {
		PhoneApi.post(exchangeAction, params, new SvipMembersCancelHandler(this));
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id. There are two reload targets: btn_reload in the footer retries
		// the next page, while the fragment's own ll_reload panel restarts from page 1.
		switch (view.getId()) {
            case R.id.btn_reload: {
                // The footer switches to its loading panel before the retry; with currentPage at
                // 2, the request is for page 3.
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
				// vipType must be set before the call, because requestVipExchange reads it to pick
				// the type.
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
				// Renew and upgrade share this branch. Unless the trade password state is exactly
				// "1", a toast is shown and SecurityCenterActivity opens without a result.
				// Otherwise AccountPayVIPActivity opens for a result with request code 1.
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
				// Same trade-password gate as the VIP branch, but it leads to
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

}
