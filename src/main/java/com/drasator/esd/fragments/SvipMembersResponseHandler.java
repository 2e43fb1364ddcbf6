/*
 * Loads one page of SVIP payment history into PaymentSVIPMembersFragment. From the same reply it
 * also refreshes the status message, six button visibilities and the stored stop time. Each entry
 * of Data.UserVIPPayment.list.list becomes a PaymentSVIPMembersItem appended to fragment.items,
 * and the adapter is then notified. The fragment's pagingLocked, currentPage and pageCount are
 * shared with the scroll listener: this handler sets the page numbers and unlocks paging, or keeps
 * it locked on the last page or an error code. Failures choose between a refresh toast, a full
 * reload screen and a reload footer, depending on the list state.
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

class SvipMembersResponseHandler extends JsonResponseHandler {

	SvipMembersResponseHandler(final PaymentSVIPMembersFragment fragment) {
		this.fragment = fragment;
	}

	final PaymentSVIPMembersFragment fragment;

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {

		fragment.progressDialog.hide();
		// The progress layout is hidden before parsing, so it does not stay up when the body fails
		// to parse.
		fragment.progressLayout.setVisibility(View.GONE);

		JSONObject responseJSON = null;
		String responseString = new String(response);

		String de = AesCipher.decrypt(responseString);

		boolean errorCode = false;
		try {
			responseJSON = new JSONObject(de);

			Log.e("xxx", de);

			String code = responseJSON.getString("Code");

			if (code.equals("0")) {

				// The page numbers are stored before the clear and the item loop. The end-of-list
				// check at the bottom therefore uses them even if a later key is missing.
				fragment.pageCount = responseJSON.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getInt("PageCount");
				
				fragment.currentPage = responseJSON.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getInt("PageIndex");

				Log.e("xxx", "pageTotal" + fragment.pageCount);
				Log.e("xxx", "pageIndex" + fragment.currentPage);

				// When isRefreshing() returns true the list is cleared and replaced instead of appended to.
				if (fragment.refreshListView.isRefreshing()) {
					Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
					fragment.items.clear();
				}

				// The dotted key is looked up as one flat name in UserData, not as a nested path.
				BaseApplication.getInstance().userInfo.setVIPStopTime(responseJSON.getJSONObject("Data").getJSONObject("UserData").getString("User.Stop_Time"));

				//vip会员状态信息提示
				if (responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage").length() > 0) {
					fragment.statusMessageView.setText(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage"));
					fragment.statusMessageView.setVisibility(View.VISIBLE);
				} else {
					fragment.statusMessageView.setText(responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage"));
					fragment.statusMessageView.setVisibility(View.GONE);
				}

				if (responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_1").equals("true"))
					fragment.getVipButton.setVisibility(View.VISIBLE);
				else
					fragment.getVipButton.setVisibility(View.GONE);

				if (responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_2").equals("true"))
					fragment.getSvipButton.setVisibility(View.VISIBLE);
				else
					fragment.getSvipButton.setVisibility(View.GONE);

				if (responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_3_0").equals("true"))
					fragment.vipRenewButton.setVisibility(View.VISIBLE);
				else
					fragment.vipRenewButton.setVisibility(View.GONE);

				if (responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_3_1").equals("true"))
					fragment.vipUpgradeButton.setVisibility(View.VISIBLE);
				else
					fragment.vipUpgradeButton.setVisibility(View.GONE);

				if (responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_4_0").equals("true"))
					fragment.svipRenewButton.setVisibility(View.VISIBLE);
				else
					fragment.svipRenewButton.setVisibility(View.GONE);

				if (responseJSON.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_4_1").equals("true"))
					fragment.svipUpgradeButton.setVisibility(View.VISIBLE);
				else
					fragment.svipUpgradeButton.setVisibility(View.GONE);

				// The page's entries sit in list.list under UserVIPPayment. An empty array adds
				// nothing and leads to the no-data layout below only if items was already empty.
				JSONArray jsonArray = responseJSON.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getJSONArray("list");

				for (int i = 0; i < jsonArray.length(); i++) {
					// Each field is read as a string under its dotted key. A missing key throws
					// and ends the loop, and the items added before it are kept.
					PaymentSVIPMembersItem item = new PaymentSVIPMembersItem(fragment);
					item.monthCount = jsonArray.getJSONObject(i).getString("UserVIPPayment.Payment_Dauration");
					item.paymentDate = jsonArray.getJSONObject(i).getString("UserVIPPayment.Payment_Date");
					item.oldStopTime = jsonArray.getJSONObject(i).getString("UserVIPPayment.Old_Stop_Time");
					item.newStopTime = jsonArray.getJSONObject(i).getString("UserVIPPayment.New_StopDate");
					item.paymentMoney = jsonArray.getJSONObject(i).getString("UserVIPPayment.Payment_Money");
					item.oldStatus = jsonArray.getJSONObject(i).getString("UserVIPPayment.Old_VIPStatus");
					item.newStatus = jsonArray.getJSONObject(i).getString("UserVIPPayment.New_VIPStatus");

					fragment.items.add(item);

				}

				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.VISIBLE);

				// This is reached when a refresh cleared items and returned no rows, or a first
				// load found none; the list is swapped for the no-data layout.
				if (fragment.items.size() == 0) {
					fragment.progressLayout.setVisibility(View.GONE);
					fragment.refreshListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.items.clear();
				}

			} else if (code.equals("00011")) {
				// Code 00011 empties items and shows the no-data layout without a toast. Because
				// errorCode stays false, paging is unlocked unless the stored page numbers are
				// equal.
				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.VISIBLE);
				fragment.items.clear();
			} else {
				// Any other code shows ResultMsg and marks errorCode, so paging stays locked
				// below.
				errorCode = true;
				Toast.makeText(fragment.getActivity(), responseJSON.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}

		// These steps run after every success path, including a JSON parse failure. The
		// pull-to-refresh spinner stops, the loading footer the scroll listener added is removed,
		// and the adapter redraws from items.
		fragment.refreshListView.onRefreshComplete();
		fragment.listView.removeFooterView(fragment.loadMoreFooter);

		fragment.adapter.notifyDataSetChanged();

		fragment.pagingLocked = false;
		// Example: PageIndex 2 with PageCount 2 leaves pagingLocked true, so no page 3 is requested.
		if (errorCode || fragment.currentPage == fragment.pageCount)
			fragment.pagingLocked = true;

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

		fragment.progressDialog.hide();

		// Paging is unlocked first and relocked only in the last branch.
		fragment.pagingLocked = false;

		// During a pull refresh the existing items are kept, and only a toast and the footer
		// removal happen.
		if (fragment.refreshListView.isRefreshing()) {
			Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.loadMoreFooter);
		} else if (fragment.items.size() == 0) {
			// With nothing loaded yet, the full-screen reload layout replaces the progress view.
			fragment.reloadLayout.setVisibility(View.VISIBLE);
			fragment.progressLayout.setVisibility(View.GONE);
			fragment.noDataLayout.setVisibility(View.GONE);
			Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.loadMoreFooter);
		} else {
			// With items already shown, a failed next page keeps paging locked. The footer
			// switches from loading to its reload view, so scrolling alone does not retry.
			fragment.pagingLocked = true;
			fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.GONE);
			fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
		}

		fragment.refreshListView.onRefreshComplete();
	}

}
