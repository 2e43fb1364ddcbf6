/*
 * Turns each reply of the paged withdrawal-record query into rows and screen state. On Code "0"
 * onSuccess reads the page counters and appends the page's rows. "00011" clears the list and shows
 * the no-data layout, and any other code toasts ResultMsg. onFailure chooses between a refresh
 * toast, the full-screen reload layout when no rows are held, and the footer's reload row when
 * rows exist.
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
 * Handles the paged withdrawal-record query for the fragment. Both callbacks update its record
 * list, its layouts and the pagingLocked flag.
 */
class WithdrawalRecordSearchHandler extends JsonResponseHandler {
    final WithdrawalRecordSearchRequestFragment fragment;

    WithdrawalRecordSearchHandler(WithdrawalRecordSearchRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        // Cleared first, so every failure path releases the lock unless the last branch sets it
        // again.
        fragment.pagingLocked = false;
        // When isRefreshing() returns true, the failure toast is shown and the footer is removed, and the
        // layouts are left untouched.
        if (fragment.pullRefreshListView.isRefreshing()) {
            Toast.makeText(this.fragment.getActivity(), "刷新失败",
                    Toast.LENGTH_SHORT).show();
            fragment.listView.removeFooterView(fragment.footerLayout);
        } else if (fragment.records.size() == 0) {
            // With no rows to show, the full-screen reload layout replaces both the progress and
            // the no-data layouts.
            fragment.reloadLayout.setVisibility(View.VISIBLE);
            fragment.progressLayout.setVisibility(View.GONE);
            fragment.noDataLayout.setVisibility(View.GONE);
            Toast.makeText(this.fragment.getActivity(), "获取数据失败",
                    Toast.LENGTH_SHORT).show();
            fragment.listView.removeFooterView(fragment.footerLayout);
        } else {
            // Rows are already listed, so the lock is set again. The footer stays attached and
            // switches from its loading row to its reload row.
            fragment.pagingLocked = true;
            fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(
                    View.GONE);
            fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(
                    View.VISIBLE);
        }
        // Every failure path ends the pull-refresh state.
        fragment.pullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Hidden before parsing, so the progress layout is gone even when the reply cannot be
        // read.
        fragment.progressLayout.setVisibility(View.GONE);
        String str = AesCipher.decrypt(new String(responseBody));
        // Set only for codes other than "0" and "00011". A JSONException leaves it false.
        boolean errorCode = false;
        try {
            JSONObject json = new JSONObject(str);
            Log.e("xxx", "responseLength" + str.length());
            String code = json.getString("Code");
            if (code.equals("0")) {
                // pageCount receives PageCount and currentPage receives PageIndex. Both are read
                // from Data.list.Data.
                fragment.pageCount = json.getJSONObject("Data")
                        .getJSONObject("list").getJSONObject("Data")
                        .getInt("PageCount");
                fragment.currentPage = json.getJSONObject("Data")
                        .getJSONObject("list").getJSONObject("Data")
                        .getInt("PageIndex");
                Log.e("xxx", "pageTotal" + fragment.pageCount);
                Log.e("xxx", "pageIndex" + fragment.currentPage);
                // When isRefreshing() returns true, the new page replaces the list instead of being appended
                // to it.
                if (fragment.pullRefreshListView.isRefreshing()) {
                    Toast.makeText(this.fragment.getActivity(), "刷新成功",
                            Toast.LENGTH_SHORT).show();
                    // The clear happens after the page counters are read, so a refresh reply with
                    // missing counters keeps the old rows.
                    fragment.records.clear();
                }
                JSONArray array = json.getJSONObject("Data")
                        .getJSONObject("list").getJSONObject("Data")
                        .getJSONArray("list");
                // Rows are appended in reply order. A key missing partway leaves the earlier rows
                // of this page added and skips the layout changes below.
                for (int i = 0; i < array.length(); i++) {
                    WithdrawalRecord record = new WithdrawalRecord(this.fragment);
                    record.cashId = array.getJSONObject(i)
                            .getString("Cash.ID");
                    record.bankName = array.getJSONObject(i).getString(
                            "CashBank.BankName");
                    record.bankCardId = array.getJSONObject(i).getString(
                            "Cash.BankCard_ID");
                    record.createDate = array.getJSONObject(i).getString(
                            "Cash.CREATE_DATE");
                    record.cashMoney = array.getJSONObject(i).getString(
                            "Cash.CashMoney");
                    record.status = array.getJSONObject(i).getString(
                            "Cash.Status");
                    fragment.records.add(record);
                }
                fragment.noDataLayout.setVisibility(View.GONE);
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.reloadLayout.setVisibility(View.GONE);
                fragment.pullRefreshListView.setVisibility(View.VISIBLE);
                // Only an empty list after the append shows the no-data layout. The clear that
                // follows runs on a list that is already empty.
                if (fragment.records.size() == 0) {
                    fragment.progressLayout.setVisibility(View.GONE);
                    fragment.pullRefreshListView.setVisibility(View.GONE);
                    fragment.noDataLayout.setVisibility(View.VISIBLE);
                    fragment.records.clear();
                }
            } else if (code.equals("00011")) {
                // This code is treated as no data. The list is emptied and errorCode stays false,
                // so the lock depends on the page counters left from an earlier reply.
                fragment.reloadLayout.setVisibility(View.GONE);
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.pullRefreshListView.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.VISIBLE);
                fragment.records.clear();
            } else {
                errorCode = true;
                Toast.makeText(this.fragment.getActivity(),
                        json.getString("ResultMsg"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            // Parse failures still fall through to the shared cleanup below.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
        // These three steps run after every success reply, including a parse failure. They end the
        // refresh, drop the footer and rebind the list.
        fragment.pullRefreshListView.onRefreshComplete();
        fragment.listView.removeFooterView(fragment.footerLayout);
        fragment.adapter.notifyDataSetChanged();
        // pagingLocked ends true when the two page values are equal or the reply carried an error
        // code. For example, PageIndex 3 with PageCount 3 gives true, while PageIndex 1 with
        // PageCount 3 gives false.
        fragment.pagingLocked = false;
        // In the "00011" branch and after a parse failure the counters may keep values from an
        // earlier page, and those values decide the lock.
        if (errorCode || fragment.currentPage == fragment.pageCount) {
            fragment.pagingLocked = true;
        }
    }
}
