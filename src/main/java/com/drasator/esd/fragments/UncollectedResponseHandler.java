/*
 * Completes page requests for InvestManageUncollectedFragment by changing its shared fields:
 * items, currentPage, lastPage, pagingLocked, the header texts, the load-more footer, the adapter
 * and the layouts. UncollectedScrollListener locks paging and attaches the footer before it calls
 * loadPage, and each outcome here decides whether the lock is released. A success decrypts the
 * body, refreshes the four summary totals from CollectionCount and appends the page's rows from
 * CollectionList. It then always stops the refresh spinner, drops the footer and notifies the
 * adapter.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one uncollected page. It sets the header totals, appends rows, switches layouts and
 * resets the pagingLocked paging flag.
 */
class UncollectedResponseHandler extends JsonResponseHandler {
	final InvestManageUncollectedFragment fragment;

	UncollectedResponseHandler(InvestManageUncollectedFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
						  byte[] responseBody, Throwable error) {
		// Released first, and only the keep-rows branch below locks it again.
		fragment.pagingLocked = false;
		// A failed refresh leaves the current rows in place and only reports the failure.
		if(fragment.refreshListView.isRefreshing()){
			Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.loadMoreFooter);
		}else{
			// No rows means the first load failed, so the reload layout takes over the screen.
			if(fragment.items.size()==0){
				fragment.reloadLayout.setVisibility(View.VISIBLE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
				fragment.listView.removeFooterView(fragment.loadMoreFooter);
			}else{
				// Keeping the lock while the footer shows its reload row stops scrolling from
				// starting another load automatically.
				fragment.pagingLocked = true;
				fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.GONE);
				fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
			}
		}
		fragment.refreshListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
						  byte[] responseBody) {

		// Hidden before parsing, so it is gone even when the JSON is malformed.
		fragment.progressLayout.setVisibility(View.GONE);
		String jsonString = AesCipher.decrypt(new String(responseBody));
		boolean errorCode = false;
		try {
			JSONObject json = new JSONObject(jsonString);
			Log.e("xxx", json.toString());
			String code = json.getString("Code");
			if(code.equals("0")){
				// The counters from Data.CollectionList drive the lock check at the end. For
				// example, PageIndex 4 with PageCount 4 keeps paging locked.
				fragment.lastPage = json.getJSONObject("Data").getJSONObject("CollectionList").getInt("PageCount");
				fragment.currentPage = json.getJSONObject("Data").getJSONObject("CollectionList").getInt("PageIndex");
				Log.e("xxx", "pageTotal"+fragment.lastPage);
				Log.e("xxx", "pageIndex"+fragment.currentPage);
				// When refreshListView.isRefreshing() is true, this page replaces the existing rows.
				if(fragment.refreshListView.isRefreshing()){
					Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
					fragment.items.clear();
				}


				// The totals are rewritten on every successful page, not only the first. They are
				// set before the rows are read, so a bad row still leaves updated totals.
				JSONObject jsonObject = json.getJSONObject("Data").getJSONObject("CollectionCount");

				fragment.sumText.setText("￥"+AppUtils.formatMoney(jsonObject.getString("Tender.Wait_Collection_All")));
				fragment.headerText1.setText("￥"+AppUtils.formatMoney(jsonObject.getString("Tender.Duein_Capital")));
				fragment.headerText2.setText("￥"+AppUtils.formatMoney(jsonObject.getString("Tender.Duein_Interest")));
				fragment.headerText3.setText("￥"+AppUtils.formatMoney(jsonObject.getString("Tender.Late_Interest")));

				JSONArray jsonArray = json.getJSONObject("Data").getJSONObject("CollectionList").getJSONArray("list");

				// Each key is read with getString, so one missing key throws. That skips the
				// layout changes, while earlier rows of the page stay in items.
				for(int i=0; i < jsonArray.length(); i++){
					UncollectedItem item = new UncollectedItem(fragment);
					item.borrowName = jsonArray.getJSONObject(i).getString("Borrow.Borrow_Name");
					item.investType = jsonArray.getJSONObject(i).getString("BorrowInvest.Invest_Type");
					item.validDueinCapital = jsonArray.getJSONObject(i).getString("BorrowCollection.Valid_Duein_Capital");
					item.validDueinInterest = jsonArray.getJSONObject(i).getString("BorrowCollection.Valid_Duein_Interest");
					item.lateInterest = jsonArray.getJSONObject(i).getString("BorrowCollection.Late_Interest");
					item.dueinInterest = jsonArray.getJSONObject(i).getString("BorrowCollection.Valid_Duein_Interest");
					item.lateDays = jsonArray.getJSONObject(i).getString("BorrowCollection.Late_Days");
					item.waitCollectionTime = jsonArray.getJSONObject(i).getString("BorrowCollection.Wait_Collection_Time");
					fragment.items.add(item);
				}

				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.VISIBLE);

				// Only an empty list overall shows the no-data layout. An empty later page leaves
				// the earlier rows visible.
				if(fragment.items.size()==0){
					fragment.progressLayout.setVisibility(View.GONE);
					fragment.refreshListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.items.clear();
				}
			}else if(code.equals("00011")){
				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.VISIBLE);
				fragment.items.clear();
			}else{
				errorCode = true;
				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after every success, JSON errors included, so the footer and spinner are settled
		// whatever happened.
		fragment.refreshListView.onRefreshComplete();
		fragment.listView.removeFooterView(fragment.loadMoreFooter);
		fragment.adapter.notifyDataSetChanged();
		// After a JSONException, the check below uses the counters that were last stored.
		fragment.pagingLocked = false;
		// On the last page pagingLocked stays true, so no further page is requested.
		if (errorCode || fragment.currentPage==fragment.lastPage){
			fragment.pagingLocked = true;
		}
	}
}
