/*
 * Handles each page of the withdrawal record list and the totals shown in the header. A success
 * reads PageCount and PageIndex, clears the records on a pull refresh, fills six header amounts
 * and appends the page's records. It then picks which of the list, no-data, reload and progress
 * layouts is visible. Finally it removes the paging footer, redraws, and sets pagingLocked, which
 * WithdrawalRecordScrollListener checks before asking for the next page.
 */
package com.drasator.esd.activity;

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

class WithdrawalRecordResponseHandler extends JsonResponseHandler {
    final WithdrawalRecordActivity activity;
    WithdrawalRecordResponseHandler(WithdrawalRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // If records are already shown, pagingLocked is set to true again below. The footer then
        // stays up with its reload view, and onScroll stays blocked.
        activity.pagingLocked = false;
        // A failed pull refresh leaves the existing records in place and only drops the footer.
        if(activity.pullToRefreshListView.isRefreshing()){
            Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
            activity.listView.removeFooterView(activity.footerView);
        }else{
            // With nothing to show, the reload layout replaces the progress and no-data layouts.
            if(activity.records.size()==0){
                activity.reloadLayout.setVisibility(View.VISIBLE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.GONE);
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                activity.listView.removeFooterView(activity.footerView);
            }
            else {
                activity.pagingLocked = true;
                activity.footerView.findViewById(R.id.ll_loading).setVisibility(View.GONE);
                activity.footerView.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
            }
        }
        // Ends the refresh gesture on every failure branch.
        activity.pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.progressLayout.setVisibility(View.GONE);
        String responseString = new String(responseBody);
        responseString = AesCipher.decrypt(responseString);
        // Set only for a Code other than "0" and "00011"; it keeps paging locked at the end even
        // when more pages exist.
        boolean errorCode = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            Log.e("xxx", "responseLength" + responseString.length());
            String code = jsonObject.getString("Code");
            if (code.equals("0")) {
                // Both page numbers are stored before anything else is parsed. A JSONException
                // further down still leaves them updated for the paging check at the end.
                activity.pageCount = jsonObject.getJSONObject("Data").getJSONObject("list").getJSONObject("Data").getInt("PageCount");
                activity.currentPage = jsonObject.getJSONObject("Data").getJSONObject("list").getJSONObject("Data").getInt("PageIndex");
                Log.e("xxx", "pageTotal"+activity.pageCount);
                Log.e("xxx", "pageIndex"+activity.currentPage);
                // 刷新成功
                if (activity.pullToRefreshListView.isRefreshing()) {
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                    activity.records.clear();
                }
                // A missing total throws here, before any row of this page is added. The list then
                // keeps only what it held before, or nothing after a refresh clear.
                JSONObject sumJsonObject = jsonObject.getJSONObject("Data").getJSONObject("count").getJSONObject("Data");
                activity.headerText1.setText("￥" + AppUtils.formatMoney(sumJsonObject.getString("Tender.SucffulMoney")));
                activity.headerText2.setText("￥" + AppUtils.formatMoney(sumJsonObject.getString("Tender.Money")));
                activity.headerText3.setText("￥" + AppUtils.formatMoney(sumJsonObject.getString("Tender.Factorage")));
                activity.headerText4.setText("￥" + AppUtils.formatMoney(sumJsonObject.getString("Tender.Factorage_Urgent")));
                activity.headerText5.setText("￥" + AppUtils.formatMoney(sumJsonObject.getString("Tender.eMoney")));
                activity.headerText6.setText("￥" + AppUtils.formatMoney(sumJsonObject.getString("Tender.eMoney_Largess")));
                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONObject("list").getJSONObject("Data").getJSONArray("list");
                for (int i=0;i<jsonArray.length();i++){
                    WithdrawalRecord record = new WithdrawalRecord(activity);
                    record.id = jsonArray.getJSONObject(i).getString("Cash.ID");
                    record.bankName = jsonArray.getJSONObject(i).getString("CashBank.BankName");
                    record.bankCardId = jsonArray.getJSONObject(i).getString("Cash.BankCard_ID");
                    record.createDate = jsonArray.getJSONObject(i).getString("Cash.CREATE_DATE");
                    record.cashMoney = jsonArray.getJSONObject(i).getString("Cash.CashMoney");
                    record.status = jsonArray.getJSONObject(i).getString("Cash.Status");
                    activity.records.add(record);
                }
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.GONE);
                activity.pullToRefreshListView.setVisibility(View.VISIBLE);
                // An empty list after appending, e.g. a refresh that returned zero rows, hides the
                // list and shows the no-data layout.
                if (activity.records.size()==0) {
                    activity.progressLayout.setVisibility(View.GONE);
                    activity.pullToRefreshListView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.records.clear();
                }
            } else if (code.equals("00011")) {
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.pullToRefreshListView.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.VISIBLE);
                activity.records.clear();
            } else {
                errorCode = true;
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
        // This cleanup runs after every success path, including parse errors. The footer added by
        // the scroll listener is removed and the adapter redraws.
        activity.pullToRefreshListView.onRefreshComplete();
        activity.listView.removeFooterView(activity.footerView);
        activity.adapter.notifyDataSetChanged();
        // Example: PageIndex 2 of PageCount 5 unlocks paging, so the next scroll to the end loads
        // page 3. PageIndex 5 of 5 keeps it locked, so further scrolling sends nothing.
        activity.pagingLocked = false;
        if (errorCode || activity.currentPage==activity.pageCount){
            activity.pagingLocked = true;
        }
    }
}
