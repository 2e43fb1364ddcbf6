/*
 * Handles a search page reply for InvestManageOngoingSearchRequestFragment and picks which of its
 * progress, reload, no-data and list layouts is visible. onSuccess decrypts the body with
 * AesCipher and parses it. On Code 0 it records PageIndex and PageCount, then replaces the rows
 * during a pull-to-refresh or appends them on a scroll load, and finally notifies the adapter.
 * onFailure keeps loaded rows and shows a toast, the reload layout or the footer's reload view.
 * Each path stops the refresh and sets pagingLocked for OngoingSearchScrollListener to read.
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
 * Applies one page of search results to the fragment. Here pagingLocked blocks further scroll loads
 * while true.
 */
class OngoingSearchResponseHandler extends JsonResponseHandler {
    final InvestManageOngoingSearchRequestFragment fragment;

    OngoingSearchResponseHandler(InvestManageOngoingSearchRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        // Cleared up front so every branch starts unlocked; only the footer-reload branch locks it
        // again.
        fragment.pagingLocked = false;
        // A failed refresh leaves the existing rows in place, because items are cleared only in
        // onSuccess.
        if (fragment.pullToRefreshListView.isRefreshing()) {
            Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
            fragment.listView.removeFooterView(fragment.footerView);
        } else {
            // With no rows shown, the whole-screen reload layout replaces the spinner instead of
            // the footer.
            if (fragment.items.size() == 0) {
                fragment.reloadLayout.setVisibility(View.VISIBLE);
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.GONE);
                Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                fragment.listView.removeFooterView(fragment.footerView);
            } else {
                // Rows already shown stay, and the footer switches to its reload view. pagingLocked
                // true stops onScroll from retrying on its own.
                fragment.pagingLocked = true;
                fragment.footerView.findViewById(R.id.ll_loading).setVisibility(
                        View.GONE);
                fragment.footerView.findViewById(R.id.ll_reload).setVisibility(
                        View.VISIBLE);
            }
        }

        fragment.pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.progressLayout.setVisibility(View.GONE);
        // The bytes are read in the platform default charset, and the decrypted text is what gets
        // parsed.
        String result = AesCipher.decrypt(new String(responseBody));
        JSONObject subObj;
        // True only for a Code other than 0 and 00011, which keeps paging locked after the shared
        // tail.
        boolean errorCode = false;
        try {
            subObj = new JSONObject(result);

            Log.e("xxx", subObj.toString());
            String resultCode = subObj.getString("Code");

            if (resultCode.equals("0")) {

                // The counters are stored before the rows are parsed, so a JSONException in the
                // loop keeps the new page number with only the rows read until then. Example:
                // PageIndex 4 of PageCount 4 locks paging at the tail.
                fragment.totalCount = subObj.getJSONObject("Data").getInt("PageCount");
                fragment.currentPage = subObj.getJSONObject("Data").getInt(
                        "PageIndex");
                Log.e("xxx", "pageTotal" + fragment.totalCount);
                Log.e("xxx", "pageIndex" + fragment.currentPage);

                // A refresh empties items first, so its page replaces the list; a scroll load adds
                // to the end.
                if (fragment.pullToRefreshListView.isRefreshing()) {
                    Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                    fragment.items.clear();
                }

                JSONArray approval = subObj.getJSONObject("Data").getJSONArray(
                        "list");

                // getString throws on a missing key, jumping to the catch and skipping the
                // remaining rows and the layout changes.
                for (int i = 0; i < approval.length(); i++) {
                    OngoingSearchItem item = new OngoingSearchItem(fragment);
                    item.id = approval.getJSONObject(i).getString("Borrow.Borrow_ID");
                    item.name = approval.getJSONObject(i).getString("Borrow.Borrow_Name");
                    item.money = approval.getJSONObject(i).getString("BorrowInvest.Valid_Money");
                    item.investType = approval.getJSONObject(i).getString("BorrowInvest.Invest_Type");
                    item.createDate = approval.getJSONObject(i).getString("BorrowInvest.CREATE_DATE");

                    fragment.items.add(item);
                }

                // The list is made visible first; an empty result after the merge then swaps it
                // for the no-data layout.
                fragment.reloadLayout.setVisibility(View.GONE);
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.GONE);
                fragment.pullToRefreshListView.setVisibility(View.VISIBLE);
                if (fragment.items.size() == 0) {
                    fragment.reloadLayout.setVisibility(View.GONE);
                    fragment.progressLayout.setVisibility(View.GONE);
                    fragment.pullToRefreshListView.setVisibility(View.GONE);
                    fragment.noDataLayout.setVisibility(View.VISIBLE);
                    fragment.items.clear();
                }
            } else if (resultCode.equals("00011")) {
                fragment.reloadLayout.setVisibility(View.GONE);
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.pullToRefreshListView.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.VISIBLE);
                fragment.items.clear();
            } else {
                // Set before ResultMsg is read, so a missing message key still leaves paging
                // locked.
                errorCode = true;
                Toast.makeText(fragment.getActivity(), subObj.getString("ResultMsg"),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Runs even after a JSONException or an error code, so the footer is removed and pagingLocked
        // reset in every case.
        fragment.pullToRefreshListView.onRefreshComplete();
        fragment.listView.removeFooterView(fragment.footerView);

        // 通知listView刷新
        fragment.adapter.notifyDataSetChanged();

        fragment.pagingLocked = false;

        // On the last page pagingLocked stays true, so onScroll stops loading entirely.
        if (errorCode || fragment.currentPage == fragment.totalCount) {
            fragment.pagingLocked = true;
        }
    }
}
