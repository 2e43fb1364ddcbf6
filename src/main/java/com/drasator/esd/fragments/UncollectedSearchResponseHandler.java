/*
 * Turns one page of the decrypted uncollected-payment reply into UncollectedRecord entries
 * appended to the fragment's items, then refreshes the list. PageIndex and PageCount go into
 * currentPage and lastPage, which UncollectedListScrollListener compares before requesting the
 * next page. pagingLocked, shared with that listener, is cleared here unless the last page was
 * reached or the server reported an error. Failures choose between a refresh toast, a full reload
 * screen and a reload footer, depending on the list's state.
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

class UncollectedSearchResponseHandler extends JsonResponseHandler {

	UncollectedSearchResponseHandler(final InvestManageUncollectedSearchRequestFragment fragment) {
		this.fragment = fragment;
	}

	final InvestManageUncollectedSearchRequestFragment fragment;

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {

		// No dialog is used in this handler. Hiding the progress layout first keeps it from
		// staying up when parsing fails.
		fragment.progressLayout.setVisibility(View.GONE);

		JSONObject responseJSON = null;
		String responseString = new String(response);

		String de = AesCipher.decrypt(responseString);

		boolean errorCode = false;
		try {
			responseJSON = new JSONObject(de);
			Log.e("xxx", responseJSON.toString());

			String code = responseJSON.getString("Code");

			if (code.equals("0")) {

				// The page numbers are stored before the refresh clear and the row loop, so the
				// paging check at the end still has them if a row key is missing.
				fragment.lastPage = responseJSON.getJSONObject("Data").getJSONObject("CollectionList").getInt("PageCount");
				fragment.currentPage = responseJSON.getJSONObject("Data").getJSONObject("CollectionList").getInt("PageIndex");

				Log.e("xxx", "pageTotal" + fragment.lastPage);
				Log.e("xxx", "pageIndex" + fragment.currentPage);

				// When isRefreshing() returns true the list is cleared and replaced instead of appended to.
				if (fragment.refreshListView.isRefreshing()) {
					Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
					fragment.items.clear();
				}

				// Rows come from Data.CollectionList.list. Each dotted key is a flat name in its
				// row object.
				JSONArray jsonArray = responseJSON.getJSONObject("Data").getJSONObject("CollectionList").getJSONArray("list");

				for (int i = 0; i < jsonArray.length(); i++) {
					UncollectedRecord item = new UncollectedRecord(fragment);
					item.borrowName = jsonArray.getJSONObject(i).getString("Borrow.Borrow_Name");
					item.investType = jsonArray.getJSONObject(i).getString("BorrowInvest.Invest_Type");
					item.dueCapital = jsonArray.getJSONObject(i).getString("BorrowCollection.Valid_Duein_Capital");
					item.dueInterest = jsonArray.getJSONObject(i).getString("BorrowCollection.Valid_Duein_Interest");
					item.lateInterest = jsonArray.getJSONObject(i).getString("BorrowCollection.Late_Interest");
					// interest reads the same Valid_Duein_Interest key as dueInterest. The
					// adapter's interest line and the interest part of its total therefore show
					// one value.
					item.interest = jsonArray.getJSONObject(i).getString("BorrowCollection.Valid_Duein_Interest");
					item.lateDays = jsonArray.getJSONObject(i).getString("BorrowCollection.Late_Days");
					item.collectionTime = jsonArray.getJSONObject(i).getString("BorrowCollection.Wait_Collection_Time");

					fragment.items.add(item);

				}

				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.VISIBLE);

				// Shows the no-data layout when a refresh or first load leaves items empty.
				if (fragment.items.size() == 0) {
					fragment.progressLayout.setVisibility(View.GONE);
					fragment.refreshListView.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.VISIBLE);
					fragment.items.clear();
				}

			} else if (code.equals("00011")) {
				// Code 00011 clears items and shows the no-data layout without a toast, and
				// errorCode stays false.
				fragment.reloadLayout.setVisibility(View.GONE);
				fragment.progressLayout.setVisibility(View.GONE);
				fragment.refreshListView.setVisibility(View.GONE);
				fragment.noDataLayout.setVisibility(View.VISIBLE);
				fragment.items.clear();
			} else {
				errorCode = true;
				Toast.makeText(fragment.getActivity(), responseJSON.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			// The exception is printed but not logged through Log. The shared steps below still
			// run.
			e.printStackTrace();
		}

		// These steps run after every success path. The refresh spinner stops, the loading footer
		// is removed, and the adapter redraws from the updated items.
		fragment.refreshListView.onRefreshComplete();
		fragment.listView.removeFooterView(fragment.loadMoreFooter);

		fragment.adapter.notifyDataSetChanged();

		fragment.pagingLocked = false;
		// Example: PageIndex 3 with PageCount 3 leaves pagingLocked true, so the scroll listener
		// requests no page 4.
		if (errorCode || fragment.currentPage == fragment.lastPage)
			fragment.pagingLocked = true;

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

		// Paging is unlocked first and relocked only when a next-page load fails with items
		// already shown.
		fragment.pagingLocked = false;

		// A failed pull refresh keeps the current items and only shows a toast.
		if (fragment.refreshListView.isRefreshing()) {
			Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.loadMoreFooter);
		} else if (fragment.items.size() == 0) {
			// With no items loaded, the reload layout takes over the screen in place of the
			// progress view.
			fragment.reloadLayout.setVisibility(View.VISIBLE);
			fragment.progressLayout.setVisibility(View.GONE);
			fragment.noDataLayout.setVisibility(View.GONE);
			Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
			fragment.listView.removeFooterView(fragment.loadMoreFooter);
		} else {
			// Paging is relocked so the scroll listener stops requesting. The footer switches from
			// loading to its reload view.
			fragment.pagingLocked = true;
			fragment.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.GONE);
			fragment.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
		}

		fragment.refreshListView.onRefreshComplete();
	}

}
