/*
 * Handles the paged response for the search-request fragment and updates that fragment's state:
 * its items list, page counters, paging lock and visible layouts. On code "0" it records PageIndex
 * and PageCount, replaces the list during pull-to-refresh or appends otherwise, and shows either
 * the list or the no-data layout. On every success path it then ends the refresh, removes the
 * loading footer and notifies the adapter. Paging is unlocked again unless the last page was
 * reached or the server returned an error code.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlreadyRepaymentSearchResponseHandler extends JsonResponseHandler {

	final BorrowingManageAlreadyRepaymentSearchRequestFragment fragment;

	AlreadyRepaymentSearchResponseHandler(BorrowingManageAlreadyRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int i, Header headers[], byte responseBody[],
			Throwable throwable) {
		// Unlocks first; only the branch below, where rows are already loaded, locks again.
		fragment.pagingLocked = false;
		if (fragment.pullListView.isRefreshing()) {
			Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.footerLayout);
		} else {
			// With no rows yet, the whole screen switches to the reload layout. With rows, the
			// list stays and only the footer switches from loading to reload.
			if (fragment.items.size() == 0) {
				fragment.reloadLayout.setVisibility(View.VISIBLE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
				fragment.listView.removeFooterView(fragment.footerLayout);
			} else {
				// Keeps the scroll listener from firing another request while the footer shows its
				// reload state.
				fragment.pagingLocked = true;
				fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
				fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);

			}
		}
		fragment.pullListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int i, Header headers[], byte responseBody[]) {
		fragment.progressLayout.setVisibility(View.GONE);
		String response = AesCipher.decrypt(new String(responseBody));
		boolean errorCode = false;
		try {
			JSONObject jsonobject = new JSONObject(response);
			Log.e("xxx", jsonobject.toString());
			System.out.println(jsonobject.toString());
			String code = jsonobject.getString("Code");
			if (code.equals("0")) {

				fragment.totalCount = jsonobject.getJSONObject("Data").getJSONObject(
						"RepaymentList").getInt("PageCount");
				fragment.currentPage = jsonobject.getJSONObject("Data").getJSONObject(
						"RepaymentList").getInt("PageIndex");
				Log.e("xxx", "pageTotal" + fragment.totalCount);
				Log.e("xxx", "pageIndex" + fragment.currentPage);

				// While isRefreshing() is true, the old rows are cleared before appending, so this page
				// replaces the list instead of extending it.
				if (fragment.pullListView.isRefreshing()) {
					Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
					fragment.items.clear();
				}

				jsonobject.getJSONObject("Data").getJSONObject(
						"RepaymentCount");

				JSONArray jsonarray = jsonobject.getJSONObject("Data")
						.getJSONObject("RepaymentList").getJSONArray("list");
				int j = 0;
				while (j < jsonarray.length()) {
					// Each element becomes a SearchRequestItem: principal takes the capital value,
					// and repayTime takes the wait-repayment time field.
					SearchRequestItem item = new SearchRequestItem(fragment);
					item.name = jsonarray.getJSONObject(j).getString(
							"Borrow.Borrow_Name");
					item.principal = jsonarray.getJSONObject(j).getString(
							"BorrowRepayment.Valid_Repayment_Capital");
					item.interest = jsonarray.getJSONObject(j).getString(
							"BorrowRepayment.Valid_Repayment_Interest");
					item.repayTime = jsonarray.getJSONObject(j).getString(
							"BorrowRepayment.Wait_Repayment_Time");
					fragment.items.add(item);
					j++;
				}

				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				fragment.pullListView.setVisibility(View.VISIBLE);

				// True when page one, or a refresh, returned no rows; the no-data layout then
				// replaces the list.
				if (fragment.items.size() == 0) {

					fragment.progressLayout.setVisibility(View.GONE);
					fragment.pullListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.items.clear();
				}
			} else {
				// "00011" is treated as an empty result rather than an error, so errorCode stays
				// false.
				if (code.equals("00011")) {

					fragment.reloadLayout.setVisibility(View.GONE);
					fragment.progressLayout.setVisibility(View.GONE);
					fragment.pullListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.items.clear();
				} else {
					// Any other code locks paging below and shows the server's ResultMsg.
					errorCode = true;
					Toast.makeText(fragment.getActivity(),
							jsonobject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException jsonexception) {

			// A parse failure leaves errorCode false and keeps the old page counters, and the
			// steps after the try still run.
			jsonexception.printStackTrace();
			Log.e("xxx", jsonexception.getMessage());
		}

		fragment.pullListView.onRefreshComplete();
		fragment.listView.removeFooterView(fragment.footerLayout);

		fragment.adapter.notifyDataSetChanged();
		fragment.pagingLocked = false;
		// Paging stops when PageIndex equals PageCount. For example, PageIndex 3 with PageCount 3
		// locks, while PageIndex 2 leaves it open.
		if (errorCode || fragment.currentPage == fragment.totalCount)
			fragment.pagingLocked = true;

	}
}
