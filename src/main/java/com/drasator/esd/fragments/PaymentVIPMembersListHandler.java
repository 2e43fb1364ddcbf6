/*
 * Handles the reply to a payment history page request and updates the fragment's paging state,
 * item list and layouts. A success reply is decrypted with AesCipher and parsed as JSON. For code
 * "0" it sets pageCount and currentPage, refreshes the stored user's VIP data, toggles the status
 * message and six buttons, and appends the page's items. pagingLocked links it to
 * PaymentVIPMembersScrollListener: the listener sets the flag before asking for a page, and this
 * handler clears it or keeps it set depending on the outcome.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PaymentVIPMembersListHandler extends JsonResponseHandler {

	final PaymentVIPMembersFragment fragment;

	PaymentVIPMembersListHandler(final PaymentVIPMembersFragment fragment1) {
		super();
		this.fragment = fragment1;
	}

	/**
	 * Chooses one of three failure displays: a failed pull-to-refresh keeps the current rows, an
	 * empty list switches to the reload layout, and a failed next page keeps the rows and turns
	 * the footer into a reload prompt.
	 */
	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		fragment.progressDialog.hide();
		fragment.pagingLocked = false;
		if (fragment.refreshListView.isRefreshing()) {
			Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.loadMoreFooter);
		}
		// 没有数据时显示重新加载操作
		else if (fragment.items.size() == 0) {
			fragment.reloadLayout.setVisibility(View.VISIBLE);
			fragment.progressLayout.setVisibility(View.GONE);
			fragment.noDataLayout.setVisibility(View.GONE);
			Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.loadMoreFooter);
		}
		else {
			// Locking again here stops further scrolling from repeating the failed request while
			// the footer offers a reload.
			fragment.pagingLocked = true;
			fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.GONE);
			fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
		}
		fragment.refreshListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		fragment.progressDialog.hide();
		fragment.progressLayout.setVisibility(View.GONE);
		// The body is handled as an encrypted string, and AesCipher.decrypt yields the JSON text
		// parsed below.
		final String result = AesCipher.decrypt(new String(responseBody));
		// Set only for a reply code other than "0" or "00011", so the final block keeps paging
		// locked after a server-side error.
		boolean errorCode = false;
		try {
			final JSONObject data = new JSONObject(result);
			Log.e("xxx", result);

			final String code = data.getString("Code");
			if (code.equals("0")) {
				// Both paging values are written before the rest of the reply is read, so they
				// stay updated even if a JSONException occurs later in the parse.
				fragment.pageCount = data.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getInt("PageCount");
				fragment.currentPage = data.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getInt("PageIndex");
				Log.e("xxx", "pageTotal" + fragment.pageCount);
				Log.e("xxx", "pageIndex" + fragment.currentPage);

				// A refresh replaces the list. Old items are cleared only at this point, after the
				// reply has succeeded, so a failed refresh keeps its rows on screen.
				if (fragment.refreshListView.isRefreshing()) {
					Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
					fragment.items.clear();
				}

				//更新个人信息
				BaseApplication.getInstance().userInfo.setVIPStopTime(data.getJSONObject("Data").getJSONObject("UserData").getString("User.Stop_Time"));
				BaseApplication.getInstance().userInfo.setVIPStatus(data.getJSONObject("Data").getJSONObject("UserVIP").getString("VIP_Status"));

				// The message text is set in both branches, but the view is shown only when the
				// text is non-empty.
				if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage").length() > 0) {
					fragment.statusMessageView.setText(data.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage"));
					fragment.statusMessageView.setVisibility(View.VISIBLE);
				}
				else {
					fragment.statusMessageView.setText(data.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage"));
					fragment.statusMessageView.setVisibility(View.GONE);
				}

				// Each button is visible only when its flag reads exactly "true"; any other value,
				// including "false", hides it.
				if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_1").equals("true")) {
					fragment.getVipButton.setVisibility(View.VISIBLE);
				}
				else {
					fragment.getVipButton.setVisibility(View.GONE);
				}

				if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_2").equals("true")) {
					fragment.getSvipButton.setVisibility(View.VISIBLE);
				}
				else {
					fragment.getSvipButton.setVisibility(View.GONE);
				}

				if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_3_0").equals("true")) {
					fragment.vipRenewButton.setVisibility(View.VISIBLE);
				}
				else {
					fragment.vipRenewButton.setVisibility(View.GONE);
				}

				if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_3_1").equals("true")) {
					fragment.vipUpgradeButton.setVisibility(View.VISIBLE);
				}
				else {
					fragment.vipUpgradeButton.setVisibility(View.GONE);
				}

				if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_4_0").equals("true")) {
					fragment.svipRenewButton.setVisibility(View.VISIBLE);
				}
				else {
					fragment.svipRenewButton.setVisibility(View.GONE);
				}

				if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_4_1").equals("true")) {
					fragment.svipUpgradeButton.setVisibility(View.VISIBLE);
				}
				else {
					fragment.svipUpgradeButton.setVisibility(View.GONE);
				}

				final JSONArray array = data.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getJSONArray("list");

				// Each array entry becomes one item appended after the existing ones, so page 2
				// lands below page 1. A missing key throws JSONException and ends the loop with
				// the earlier entries already added.
				for (int i = 0; i < array.length(); i++) {
					final PaymentVIPMembersItem item = new PaymentVIPMembersItem(fragment);
					item.monthCount = array.getJSONObject(i).getString("UserVIPPayment.Payment_Dauration");
					item.paymentDate = array.getJSONObject(i).getString("UserVIPPayment.Payment_Date");
					item.oldStopTime = array.getJSONObject(i).getString("UserVIPPayment.Old_Stop_Time");
					item.newStopTime = array.getJSONObject(i).getString("UserVIPPayment.New_StopDate");
					item.paymentMoney = array.getJSONObject(i).getString("UserVIPPayment.Payment_Money");
					item.oldStatus = array.getJSONObject(i).getString("UserVIPPayment.Old_VIPStatus");
					item.newStatus = array.getJSONObject(i).getString("UserVIPPayment.New_VIPStatus");
					fragment.items.add(item);
				}
				// Shows the list, then falls back to the no-data layout below if neither this page
				// nor earlier ones produced a row.
				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.VISIBLE);
				//没有数据
				if (fragment.items.size() == 0) {
					fragment.progressLayout.setVisibility(View.GONE);
					fragment.refreshListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.items.clear();
				}
			}
			else if (code.equals("00011")) {
				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.VISIBLE);
				fragment.items.clear();
			}
			else {
				errorCode = true;
				Toast.makeText(fragment.getActivity(), data.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		}
		catch (final JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
		// This runs on every success path. It drops the loading footer, redraws the list and
		// reopens scroll loading unless the last page is reached or the reply carried an error code.
		fragment.refreshListView.onRefreshComplete();
		fragment.listView.removeFooterView(fragment.loadMoreFooter);
		fragment.adapter.notifyDataSetChanged();
		fragment.pagingLocked = false;
		// Example: PageCount 3 and PageIndex 3 leave pagingLocked set, so scrolling requests nothing
		// more.
		if (errorCode || fragment.currentPage == fragment.pageCount) {
			fragment.pagingLocked = true;
		}
	}

}
