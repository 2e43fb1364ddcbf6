/*
 * Handles the paged unrepaid-repayment response for the no-repayment fragment, updating its items,
 * page counters, paging lock, header totals and visible layouts. On code "0" it stores PageIndex
 * and PageCount, fills the three header amounts from RepaymentCount, and replaces rows during
 * pull-to-refresh or appends them otherwise. Code "00011" means no data, and any other code shows
 * ResultMsg and locks paging. After any success, including a parse failure, the refresh ends, the
 * footer is removed, the adapter redraws, and paging reopens unless the last page was reached.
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

//未还款
class NoRepaymentResponseHandler extends JsonResponseHandler {

    final BorrowingManageNoRepaymentFragment fragment;

    NoRepaymentResponseHandler(BorrowingManageNoRepaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int i, Header headers[], byte responseBody[], Throwable throwable) {
        // Unlocked here and locked again only in the last branch.
        fragment.pagingLocked = false;
        if (fragment.pullListView.isRefreshing()) {
            Toast.makeText(fragment.getActivity(), "\u5237\u65B0\u5931\u8D25", Toast.LENGTH_SHORT).show();
            fragment.listView.removeFooterView(fragment.footerLayout);
        } else if (fragment.items.size() == 0) {
            fragment.reloadLayout.setVisibility(View.VISIBLE);
            fragment.progressLayout.setVisibility(View.GONE);
            fragment.noDataLayout.setVisibility(View.GONE);
            Toast.makeText(fragment.getActivity(), "\u83B7\u53D6\u6570\u636E\u5931\u8D25", Toast.LENGTH_SHORT).show();
            fragment.listView.removeFooterView(fragment.footerLayout);
        } else {
            // Rows already exist, so the list stays and only the footer turns to its reload state.
            // The lock stops the scroll listener from requesting again.
            fragment.pagingLocked = true;
            fragment.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            fragment.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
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
            String code = jsonobject.getString("Code");
            if (code.equals("0")) {
                // These counters drive paging: the scroll listener requests currentPage + 1 and
                // stops once currentPage equals totalCount.
                fragment.totalCount = jsonobject.getJSONObject("Data").getJSONObject("RepaymentList").getInt("PageCount");
                fragment.currentPage = jsonobject.getJSONObject("Data").getJSONObject("RepaymentList").getInt("PageIndex");
                Log.e("xxx", (new StringBuilder("pageTotal")).append(fragment.totalCount).toString());
                Log.e("xxx", (new StringBuilder("pageIndex")).append(fragment.currentPage).toString());
                // While isRefreshing() is true, the existing rows are dropped so the refreshed page replaces
                // them.
                if (fragment.pullListView.isRefreshing()) {
                    Toast.makeText(fragment.getActivity(), "\u5237\u65B0\u6210\u529F", Toast.LENGTH_SHORT).show();
                    fragment.items.clear();
                }
                // If any of these header keys is missing, JSONException is thrown and the row
                // parsing below is skipped.
                JSONObject countObject = jsonobject.getJSONObject("Data").getJSONObject("RepaymentCount");
                fragment.headerSumText.setText((new StringBuilder("\uFFE5")).append(AppUtils.formatMoney(countObject.getString("Borrow.Valid_Repayment_Capitalaa"))).toString());
                fragment.headerFirstText.setText((new StringBuilder("\uFFE5")).append(AppUtils.formatMoney(countObject.getString("Borrow.Valid_Repayment_Capital"))).toString());
                fragment.headerSecondText.setText((new StringBuilder("\uFFE5")).append(AppUtils.formatMoney(countObject.getString("Borrow.Valid_Repayment_Interest"))).toString());
                JSONArray jsonarray = jsonobject.getJSONObject("Data").getJSONObject("RepaymentList").getJSONArray("list");
                for (int j = 0; j < jsonarray.length() ; j++) {
                    // Field roles differ from their names: interest gets the capital,
                    // repaymentTime the interest, extra the due time, and capital a fixed status
                    // label that the adapter compares against its in-progress label.
                    BorrowingItem borrowingitem = new BorrowingItem(fragment);
                    borrowingitem.id = jsonarray.getJSONObject(j).getString("BorrowRepayment.ID");
                    borrowingitem.borrowId = jsonarray.getJSONObject(j).getString("Borrow.Borrow_ID");
                    borrowingitem.borrowName = jsonarray.getJSONObject(j).getString("Borrow.Borrow_Name");
                    borrowingitem.interest = jsonarray.getJSONObject(j).getString("BorrowRepayment.Valid_Repayment_Capital");
                    borrowingitem.repaymentTime = jsonarray.getJSONObject(j).getString("BorrowRepayment.Valid_Repayment_Interest");
                    borrowingitem.extra = jsonarray.getJSONObject(j).getString("BorrowRepayment.Wait_Repayment_Time");
                    borrowingitem.capital = "\u672A\u8FD8\u6B3E";
                    fragment.items.add(borrowingitem);
                }
                fragment.reloadLayout.setVisibility(View.GONE);
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.GONE);
                fragment.pullListView.setVisibility(View.VISIBLE);
                // True when the first page or a refresh returned no rows; the list then gives way
                // to the no-data layout.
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
                // Locks paging below so that scrolling does not repeat a rejected request.
                errorCode = true;
                Toast.makeText(fragment.getActivity(), jsonobject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonexception) {
            // On a parse failure the counters keep their previous values, and the steps after the
            // try still run.
            jsonexception.printStackTrace();
        }
        fragment.pullListView.onRefreshComplete();
        fragment.listView.removeFooterView(fragment.footerLayout);
        fragment.adapter.notifyDataSetChanged();
        fragment.pagingLocked = false;
        // For example, PageIndex 4 with PageCount 4 locks paging, while PageIndex 2 leaves it
        // open.
        if (errorCode || fragment.currentPage == fragment.totalCount) {
            fragment.pagingLocked = true;
        }
    }
}
