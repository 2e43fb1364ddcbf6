/*
 * Handles the reply to a page request for the unpaid repayment list of
 * BorrowingManageNoRepaymentSearchRequestFragment. It decrypts and parses the body, and either
 * appends the page's rows to items or replaces them. It then picks which of the list, progress,
 * reload and no-data layouts is visible. It also sets pagingLocked, currentPage and totalCount,
 * which SearchRequestScrollListener2 reads before asking for the next page.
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

class RepaymentListResponseHandler extends JsonResponseHandler {
	final BorrowingManageNoRepaymentSearchRequestFragment fragment;

	RepaymentListResponseHandler(BorrowingManageNoRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body,
			Throwable error) {
		// Clearing pagingLocked lets a later scroll retry. Only the branch with rows already shown
		// sets it again.
		fragment.pagingLocked = false;
		// A failed pull-to-refresh shows a toast and drops the footer but keeps the rows already
		// shown.
		if (fragment.pullListView.isRefreshing()) {
			Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT)
					.show();
			fragment.listView.removeFooterView(fragment.footerLayout);
		} else {
			// With no rows yet, the reload layout replaces the progress view. With rows present,
			// the footer switches from loading to reload, and paging stays locked.
			if (fragment.items.size() == 0) {
				fragment.reloadLayout.setVisibility(View.VISIBLE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				fragment.listView.removeFooterView(fragment.footerLayout);
			} else {
				fragment.pagingLocked = true;
				fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
				fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
			}
		}

		// The refresh indicator is stopped in every failure branch.
		fragment.pullListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		fragment.progressLayout.setVisibility(View.GONE);

		// Decryption happens before parsing. Any JSONException skips to the common tail below,
		// leaving currentPage and totalCount as they were.
		String result = AesCipher.decrypt(new String(body));
		boolean errorCode = false;
		try {
			JSONObject json = new JSONObject(result);
			Log.e("xxx", json.toString());
			String code = json.getString("Code");
			// Code 0 fills the list. Code 00011 shows the no-data layout and empties items. Any
			// other code toasts ResultMsg and sets errorCode.
			if (code.equals("0")) {
				// totalCount takes PageCount, the number of pages, and the last-page checks
				// compare it with PageIndex.
				fragment.totalCount = json.getJSONObject("Data")
						.getJSONObject("RepaymentList").getInt("PageCount");
				fragment.currentPage = json.getJSONObject("Data")
						.getJSONObject("RepaymentList").getInt("PageIndex");
				Log.e("xxx", "pageTotal" + fragment.totalCount);
				Log.e("xxx", "pageIndex" + fragment.currentPage);
				// When pullListView.isRefreshing() is true, the new page replaces the list instead of being
				// appended.
				if (fragment.pullListView.isRefreshing()) {
					Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
					fragment.items.clear();
				}

				JSONArray jsonArray = json.getJSONObject("Data")
						.getJSONObject("RepaymentList").getJSONArray("list");

				// Each entry becomes a RepaymentItem read by dotted keys. A missing key throws and
				// keeps only the rows added before it.
				for (int i = 0; i < jsonArray.length(); i++) {
					RepaymentItem item = new RepaymentItem(fragment);
					item.id = jsonArray.getJSONObject(i).getString(
							"BorrowRepayment.ID");
					item.borrowId =jsonArray.getJSONObject(i).getString(
							"Borrow.Borrow_ID");
					item.borrowName = jsonArray.getJSONObject(i).getString(
							"Borrow.Borrow_Name");
					item.capital = jsonArray.getJSONObject(i).getString(
							"BorrowRepayment.Valid_Repayment_Capital");
					item.interest = jsonArray.getJSONObject(i).getString(
							"BorrowRepayment.Valid_Repayment_Interest");
					item.repaymentTime = jsonArray.getJSONObject(i).getString(
							"BorrowRepayment.Wait_Repayment_Time");

					fragment.items.add(item);
				}

				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				fragment.pullListView.setVisibility(View.VISIBLE);

				// If items is still empty after this page, the no-data layout replaces the list.
				if (fragment.items.size() == 0) {
					fragment.progressLayout.setVisibility(View.GONE);
					fragment.pullListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.items.clear();
				}

			} else if (code.equals("00011")) {

				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.pullListView.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.VISIBLE);
				fragment.items.clear();
			} else {
				errorCode = true;
				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 刷新完毕
		fragment.pullListView.onRefreshComplete();
		// The footer is removed and the adapter redrawn after every reply, including error codes
		// and parse failures.
		fragment.listView.removeFooterView(fragment.footerLayout);
		fragment.adapter.notifyDataSetChanged();
		fragment.pagingLocked = false;
		// Paging stays locked after an error code or once PageIndex equals PageCount. For example,
		// PageIndex 2 of PageCount 2 ends further requests.
		if (errorCode || fragment.currentPage == fragment.totalCount) {
			fragment.pagingLocked = true;
		}

	}
}
