/*
 * Handles the reply to a fund-record page request for FundRecordSearchRequestFragment. It decrypts
 * the body, parses the JSON, and either appends the page to records or replaces them. It then
 * switches which of the list, progress, reload and no-data layouts is visible. It also sets the
 * paging state that FundRecordScrollListener reads (pagingLocked, currentPage and pageCount),
 * which decides whether scrolling may ask for another page.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FundRecordResponseHandler extends JsonResponseHandler {
	final FundRecordSearchRequestFragment fragment;

	FundRecordResponseHandler(FundRecordSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body,
			Throwable error) {
		// Clearing pagingLocked first lets a later scroll retry the request. Only the branch with
		// records already shown sets it again.
		fragment.pagingLocked = false;
		// A failed pull-to-refresh only shows a toast and drops the footer, and the records
		// already on screen stay.
		if (fragment.pullToRefreshListView.isRefreshing()) {
			Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT)
					.show();
			fragment.listView.removeFooterView(fragment.footerView);
		} else {
			// With nothing loaded yet, the reload layout replaces the progress view. With records
			// present, the footer switches from its loading row to its reload row, and paging
			// stays locked.
			if (fragment.records.size() == 0) {
				fragment.reloadLayout.setVisibility(View.VISIBLE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				fragment.listView.removeFooterView(fragment.footerView);
			} else {
				fragment.pagingLocked = true;
				fragment.footerView.findViewById(R.id.ll_loading).setVisibility(View.GONE);
				fragment.footerView.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
			}
		}

		fragment.pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		fragment.progressLayout.setVisibility(View.GONE);

		// The body is decrypted with AesCipher before parsing. A JSONException from the parse or
		// from any missing key skips to the common tail below, leaving currentPage and pageCount
		// as they were.
		String result = AesCipher.decrypt(new String(body));
		boolean errorCode = false;
		try {
			JSONObject json = new JSONObject(result);
			Log.e("xxx", result);
			AppUtils.logLongString(result);

			String code = json.getString("Code");
			// Code 0 fills the list. Code 00011 shows the no-data layout and empties records. Any
			// other code toasts ResultMsg and sets errorCode.
			if (code.equals("0")) {
				// pageCount takes PageCount, not a record count; it drives the last-page checks.
				fragment.pageCount = json.getJSONObject("Data")
						.getJSONObject("list").getInt("PageCount");
				fragment.currentPage = json.getJSONObject("Data")
						.getJSONObject("list").getInt("PageIndex");
				Log.e("xxx", "pageTotal" + fragment.pageCount);
				Log.e("xxx", "pageIndex" + fragment.currentPage);
				// When pullToRefreshListView.isRefreshing() is true, the new page replaces the records
				// instead of being appended.
				if (fragment.pullToRefreshListView.isRefreshing()) {
					Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
					fragment.records.clear();
				}
				JSONArray jsonArray = json.getJSONObject("Data")
						.getJSONObject("list").getJSONArray("list");
				// Each entry becomes a FundRecordItem read by its dotted keys. A missing key
				// throws and keeps only the entries added before it.
				for (int i = 0; i < jsonArray.length(); i++) {
					FundRecordItem item = new FundRecordItem(fragment);
					item.title = jsonArray.getJSONObject(i).getString(
							"TransactionType.Type_Name");
					item.date = jsonArray.getJSONObject(i).getString(
							"AccountUserLog.CREATE_DATE");
					item.amount = jsonArray.getJSONObject(i).getString(
							"AccountUserLog.Money");
					fragment.records.add(item);
				}
				json.getJSONObject("Data").getJSONArray(
						"type_list");
				fragment.noDataLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.pullToRefreshListView.setVisibility(View.VISIBLE);
				// If records is still empty after this page, for example on a first load with an
				// empty list, the no-data layout replaces the list.
				if (fragment.records.size() == 0) {
					fragment.progressLayout.setVisibility(View.GONE);
					fragment.pullToRefreshListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.records.clear();
				}

			} else if (code.equals("00011")) {
				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.pullToRefreshListView.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.VISIBLE);
				fragment.records.clear();
			} else {
				errorCode = true;
				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}

		// 刷新完毕
		fragment.pullToRefreshListView.onRefreshComplete();
		// The footer is removed and the adapter redrawn after every reply, including error codes
		// and parse failures.
		fragment.listView.removeFooterView(fragment.footerView);
		fragment.adapter.notifyDataSetChanged();
		fragment.pagingLocked = false;
		// Paging stays locked after an error code or once PageIndex equals PageCount. For example,
		// PageIndex 3 of PageCount 3 stops any further page requests.
		if (errorCode || fragment.currentPage == fragment.pageCount) {
			fragment.pagingLocked = true;
		}

	}
}
