/*
 * Finishes each page request of InvestManageReceivedSearchRequestFragment, working directly on the
 * fragment's shared fields: items, currentPage, lastPage, pagingLocked, the load-more footer, the
 * adapter, and the progress, reload, no-data and list layouts. ReceivedSearchScrollListener sets
 * pagingLocked and adds the footer before it calls loadPage, and this handler then either releases
 * the lock or keeps it. On success the decrypted JSON updates the page counters and the rows.
 * After that, the spinner, footer and adapter are always settled.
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

/**
 * Handles one page of the received search. It appends rows, switches among the list, no-data and
 * reload layouts, and resets the pagingLocked paging flag.
 */
class ReceivedSearchResponseHandler extends JsonResponseHandler {
	final InvestManageReceivedSearchRequestFragment fragment;

	ReceivedSearchResponseHandler(InvestManageReceivedSearchRequestFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
						  byte[] responseBody, Throwable error) {
		// Unlocked up front, and only the branch that keeps existing rows locks it again.
		fragment.pagingLocked = false;
		// A failed pull-to-refresh keeps the rows already shown and only reports the failure.
		if(fragment.refreshListView.isRefreshing()){
			Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.loadMoreFooter);
		}else{
			if(fragment.items.size()==0){
				fragment.reloadLayout.setVisibility(View.VISIBLE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
				fragment.listView.removeFooterView(fragment.loadMoreFooter);
			}else{
				// The rows stay and the footer switches to its reload row. Paging stays locked, so
				// further scrolling starts no automatic retry.
				fragment.pagingLocked = true;
				fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.GONE);
				fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
			}
		}
		// Runs on every failure path, so a refresh spinner never keeps spinning.
		fragment.refreshListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
						  byte[] responseBody) {

		// Hidden before parsing, so it disappears even if the decrypted text is not valid JSON.
		fragment.progressLayout.setVisibility(View.GONE);
		String jsonString = AesCipher.decrypt(new String(responseBody));
		boolean errorCode = false;
		try {
			JSONObject json = new JSONObject(jsonString);
			Log.e("xxx", "received search response, Code=" + json.optString("Code"));
			String code = json.getString("Code");
			if (code.equals("0")) {
				// Both counters come from Data.CollectionList and feed the lock check at the end.
				// For example, PageIndex 2 of PageCount 5 leaves paging open.
				fragment.lastPage = json.getJSONObject("Data").getJSONObject("CollectionList").getInt("PageCount");
				fragment.currentPage = json.getJSONObject("Data").getJSONObject("CollectionList").getInt("PageIndex");
				Log.e("xxx", "pageTotal" + fragment.lastPage);
				Log.e("xxx", "pageIndex" + fragment.currentPage);
				// When refreshListView.isRefreshing() is true, existing rows are dropped and this page
				// replaces them.
				if (fragment.refreshListView.isRefreshing()) {
					Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
					fragment.items.clear();
				}


				// Every key is read with getString, so one missing key throws. That skips the
				// layout updates below, while rows added before the throw remain in items.
				JSONArray jsonArray = json.getJSONObject("Data").getJSONObject("CollectionList").getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					ReceivedSearchItem item = new ReceivedSearchItem(fragment);
					item.borrowName = jsonArray.getJSONObject(i).getString("Borrow.Borrow_Name");
					item.investType = jsonArray.getJSONObject(i).getString("BorrowInvest.Invest_Type");
					item.validDueinCapital = jsonArray.getJSONObject(i).getString("BorrowCollection.Valid_Duein_Capital");
					item.lateInterest = jsonArray.getJSONObject(i).getString("BorrowCollection.Late_Interest");
					item.collectionInterest = jsonArray.getJSONObject(i).getString("BorrowCollection.Collection_Interest");
					item.lateDays = jsonArray.getJSONObject(i).getString("BorrowCollection.Late_Days");
					item.collectionTime = jsonArray.getJSONObject(i).getString("BorrowCollection.Collection_Time");
					fragment.items.add(item);
				}

				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.VISIBLE);

				// Only an empty list after appending, such as a refresh that returned no rows,
				// shows the no-data layout. An empty later page keeps the earlier rows.
				if (fragment.items.size() == 0) {
					fragment.progressLayout.setVisibility(View.GONE);
					fragment.refreshListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.items.clear();
				}
			} else if(code.equals("00011")){
				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.VISIBLE);
				fragment.items.clear();
			}else {
				errorCode = true;
				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		}catch(JSONException e){
			e.printStackTrace();
		}

		// Runs after every success, parse errors included, and removes the footer that the scroll
		// listener added.
		fragment.refreshListView.onRefreshComplete();
		fragment.listView.removeFooterView(fragment.loadMoreFooter);
		fragment.adapter.notifyDataSetChanged();
		// After a JSONException, the check below uses whatever counters were last stored, which
		// may come from an earlier page.
		fragment.pagingLocked = false;
		// On the last page pagingLocked stays true, which stops the scroll listener from loading more.
		if (errorCode || fragment.currentPage==fragment.lastPage){
			fragment.pagingLocked = true;
		}
	}
}
