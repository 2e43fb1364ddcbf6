/*
 * Loads one page of already-repaid entries into the fragment's list and updates the header totals.
 * onSuccess decrypts and parses the reply, stores PageCount and PageIndex in fragment.totalCount
 * and fragment.currentPage, clears items only during a pull refresh, and appends one
 * AlreadyRepaymentItem per list entry. RepaymentScrollListener sets fragment.pagingLocked and
 * calls requestPage(currentPage + 1) when the bottom is reached. Both callbacks here decide
 * whether that flag is released, and so whether the next scroll to the bottom may load again.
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

class RepaymentLoadHandler extends JsonResponseHandler {
    final BorrowingManageAlreadyRepaymentFragment fragment;

    RepaymentLoadHandler(BorrowingManageAlreadyRepaymentFragment alreadyRepaymentFragment) {
        fragment = alreadyRepaymentFragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The progress view is hidden first, so it goes away whatever the reply contains.
        fragment.progressLayout.setVisibility(View.GONE);
        String responseBodyStr = AesCipher.decrypt(new String(responseBody));
        boolean errorCode = false;
        try {
            JSONObject jsonObject = new JSONObject(responseBodyStr);
            Log.e("xxx", jsonObject.toString());
            System.out.println(jsonObject.toString());
            String status = jsonObject.getString("Code");
            if (status.equals("0")) {
                // These values are compared at the end of this method and in
                // RepaymentScrollListener. PageIndex 3 with PageCount 3 means no further page is
                // requested.
                fragment.totalCount = jsonObject.getJSONObject("Data").getJSONObject("RepaymentList").getInt("PageCount");
                fragment.currentPage = jsonObject.getJSONObject("Data").getJSONObject("RepaymentList").getInt("PageIndex");
                Log.e("xxx", "pageTotal" + fragment.totalCount);
                Log.e("xxx", "pageIndex" + fragment.currentPage);
                // Clearing happens only after a Code "0" reply, so a failed refresh keeps the old
                // items, while a normal page load appends to them.
                if (fragment.pullListView.isRefreshing()) {
                    Toast.makeText(fragment.getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                    fragment.items.clear();
                }
                JSONObject jSONObject1 = jsonObject.getJSONObject("Data").getJSONObject("RepaymentCount");
                // Each header amount goes through AppUtils.formatMoney and gets a "￥" prefix.
                fragment.headerSumText.setText("￥" + AppUtils.formatMoney(jSONObject1.getString("Borrow.Repayment_Capitalbb")));
                fragment.headerFirstText.setText("￥" + AppUtils.formatMoney(jSONObject1.getString("Borrow.Repayment_Capital")));
                fragment.headerSecondText.setText("￥" + AppUtils.formatMoney(jSONObject1.getString("Borrow.Repayment_Interest")));
                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONObject("RepaymentList").getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    AlreadyRepaymentItem item = new AlreadyRepaymentItem(fragment);
                    item.name = jsonArray.getJSONObject(i).getString("Borrow.Borrow_Name");
                    item.principal = jsonArray.getJSONObject(i).getString("BorrowRepayment.Valid_Repayment_Capital");
                    item.interest = jsonArray.getJSONObject(i).getString("BorrowRepayment.Valid_Repayment_Interest");
                    item.repayTime = jsonArray.getJSONObject(i).getString("BorrowRepayment.Wait_Repayment_Time");
                    fragment.items.add(item);
                }
                fragment.reloadLayout.setVisibility(View.GONE);
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.GONE);
                fragment.pullListView.setVisibility(View.VISIBLE);
                // items can be empty here only if the list was already empty or was cleared by a
                // refresh and this page brought no entries. In that case the no-data view replaces
                // the list.
                if (fragment.items.size() == 0) {
                    fragment.progressLayout.setVisibility(View.GONE);
                    fragment.pullListView.setVisibility(View.GONE);
                    fragment.noDataLayout.setVisibility(View.VISIBLE);
                    fragment.items.clear();
                }
            } else if (status.equals("00011")) {
                fragment.reloadLayout.setVisibility(View.GONE);
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.pullListView.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.VISIBLE);
                fragment.items.clear();
            } else {
                // errorCode makes pagingLocked stay set after the shared steps below, so reaching
                // the bottom does not request another page.
                errorCode = true;
                Toast.makeText(fragment.getActivity(), jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
        // These steps run after every reply, including error codes and parse failures. They end
        // the refresh spinner, drop the loading footer and release the paging flag, unless the reply
        // carried an error code.
        fragment.pullListView.onRefreshComplete();
        fragment.listView.removeFooterView(fragment.footerLayout);
        fragment.adapter.notifyDataSetChanged();
        fragment.pagingLocked = false;
        // On the last page pagingLocked stays true, so reaching the bottom no longer triggers a load.
        if (errorCode || fragment.currentPage == fragment.totalCount) {
            fragment.pagingLocked = true;
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bArr, Throwable th) {
        // The flag is cleared first and set again only in the page-load branch below.
        fragment.pagingLocked = false;
        // A failed refresh keeps the existing items. A failure with nothing loaded shows the
        // reload view. A failed page load keeps the footer showing its reload row and leaves
        // pagingLocked set, so scrolling does not retry on its own.
        if (fragment.pullListView.isRefreshing()) {
            Toast.makeText(fragment.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
            fragment.listView.removeFooterView(fragment.footerLayout);
        } else if (fragment.items.size() == 0) {
            fragment.reloadLayout.setVisibility(View.VISIBLE);
            fragment.progressLayout.setVisibility(View.GONE);
            fragment.noDataLayout.setVisibility(View.GONE);
            Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            fragment.listView.removeFooterView(fragment.footerLayout);
        } else {
            fragment.pagingLocked = true;
            fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
        }
        // The refresh spinner is ended on every failure path.
        fragment.pullListView.onRefreshComplete();
    }
}
