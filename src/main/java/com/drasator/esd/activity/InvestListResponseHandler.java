/*
 * Applies the decrypted JSON reply of an invest-list request to InvestListActivity's rows, layouts
 * and paging flags. The flags pagingLocked and refreshing are shared with
 * InvestListScrollListener, which clears refreshing before asking for the next page so that
 * onSuccess appends instead of replacing. Both callbacks set refreshing back to true when they
 * finish. On success the page's Borrow objects go into activity.borrows and pageIndex and
 * pageCount are copied from the reply. Paging is re-locked when the last page has arrived or the
 * reply carries an error code.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.domain.Borrow;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InvestListResponseHandler extends JsonResponseHandler {
	final InvestListActivity activity;

	InvestListResponseHandler(InvestListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {

		// Paging is unlocked first; only the failure branch for a list that already has rows locks
		// it again.
		activity.pagingLocked = false;

		// Restores replace mode, so the next load replaces the list unless the scroll listener
		// clears the flag again.
		activity.refreshing = true;
		activity.loadingDialog.hide();

		// A failed pull-to-refresh keeps the rows already shown and only drops the loading footer.
		if (activity.pullListView.isRefreshing()) {// 下拉刷新失败
			Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
			activity.listView.removeFooterView(activity.footerLayout);
		} else {

			// With no rows at all, the reload layout replaces the progress and no-data layouts.
			if (activity.borrows.size() == 0) {
				activity.reloadLayout.setVisibility(View.VISIBLE);
				activity.progressLayout.setVisibility(View.GONE);
				activity.noDataLayout.setVisibility(View.GONE);

				Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();

				activity.listView.removeFooterView(activity.footerLayout);
			} else {
				// Rows exist, so this was a failed next-page load: paging stays locked, and the
				// attached footer switches from its loading view to its reload view.
				activity.pagingLocked = true;
				activity.footerLayout.findViewById(R.id.ll_loading)
						.setVisibility(View.GONE);
				activity.footerLayout.findViewById(R.id.ll_reload)
						.setVisibility(View.VISIBLE);
			}
		}

		// Ends the pull-to-refresh indicator on every failure path.
		activity.pullListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The body is decoded with the platform default charset and decrypted by AesCipher before
		// parsing.
		String jsonString = new String(responseBody);
		jsonString = AesCipher.decrypt(jsonString);

		// Set only for an unrecognised Code; it keeps paging locked at the end.
		boolean errorCode = false;
		try {
			JSONObject json = new JSONObject(jsonString);
			String code = json.getString("Code");
			Log.e("xxx", json.toString());
			if (code.equals("0")) {
				JSONObject data = json.getJSONObject("Data");

				Log.e("xxx", "isLoadingFirst = " + activity.refreshing);
				// True means a first load or a refresh, so the old rows are cleared; false, set by
				// the scroll listener, appends the page.
				if (activity.refreshing) {
					Log.e("xxx", "------------清除老数据-11-----------");
					activity.borrows.clear();
				}

				// InvestListScrollListener compares these two and stops paging when pageIndex
				// equals pageCount.
				activity.pageCount = data.getInt("PageCount");
				activity.pageIndex = data.getInt("PageIndex");

				JSONArray array = data.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					// Each JSON field maps to one Borrow setter. A missing key throws
					// JSONException, which ends the loop with the page's earlier rows already
					// added.
					Borrow borrow = new Borrow();
					borrow.setBorrowId(obj.getString("Borrow_ID"));
					borrow.setBorrowType(obj.getString("Borrow_Type"));
					borrow.setBorrowName(obj.getString("Borrow_Name"));
					borrow.setBorrowRepaymentStyle(obj
							.getString("Repayment_Style"));
					borrow.setBorrowPeriod(obj.getString("Borrow_Limit"));
					borrow.setBorrowYearRate(obj.getString("Year_Rate"));
					borrow.setBorrowMoney(obj.getString("Valid_Money"));
					borrow.setInvestTotalMoney(obj.getString("Invest_Money"));
					borrow.setAutoVerify(obj.getString("Auto_Verify"));

					Log.e("xxx", "Borrow = " + obj.toString());

					activity.borrows.add(borrow);
				}

				if (activity.pullListView.isRefreshing()) {// 下拉刷新成功
					Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
				} else {
					// The success toast shows only for a replacing load while the loading dialog
					// is still up.
					if (activity.refreshing && activity.loadingDialog.isShowing()) {
						Toast.makeText(activity, "获取数据成功", Toast.LENGTH_SHORT).show();
					}
				}

				activity.reloadLayout.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.GONE);
				activity.noDataLayout.setVisibility(View.GONE);
				activity.pullListView.setVisibility(View.VISIBLE);			
			} else if (code.equals("00011")) {
				activity.reloadLayout.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.GONE);
				activity.pullListView.setVisibility(View.GONE);
				activity.noDataLayout.setVisibility(View.VISIBLE);
				activity.borrows.clear();
			} else {
				errorCode = true;
				Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A parse failure is only printed; the cleanup below still runs, so the screen leaves
			// its loading state.
			e.printStackTrace();
		}

		activity.pullListView.onRefreshComplete();
		// Footer removal and notifyDataSetChanged run after every outcome, so the list shows
		// whatever borrows now holds.
		activity.listView.removeFooterView(activity.footerLayout);
		activity.loadingDialog.hide();
		activity.adapter.notifyDataSetChanged();

		// Scrolls to the top only after a replacing load, never after an appended page.
		if (activity.refreshing) {
			activity.listView.setSelection(0);
		}

		activity.refreshing = true;
		activity.pagingLocked = false;
		// Locks paging after an error code or once the last page is in, e.g. pageIndex 3 with
		// pageCount 3.
		if (errorCode || activity.pageIndex == activity.pageCount) {
			activity.pagingLocked = true;
		}
	}
}
