/*
 * Handles each fund-record page reply and shares pagingLocked, currentPage and pageCount with the
 * activity. onFailure chooses one of three outcomes: a pull-refresh failure, a first-load failure
 * that shows the reload layout, or a later-page failure that switches the footer to its reload
 * view. onSuccess decrypts and parses the page, fills records and the transaction-type lists, and
 * chooses between list and no-data visibility. At the end it unlocks paging unless the reply was
 * an error or the last page.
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

/**
 * Handles the fund-record page response. A successful response may start a fresh list or extend
 * the current one, depending on listView.isRefreshing().
 */
class FundRecordListHandler extends JsonResponseHandler {
    final AccountFundRecordActivity activity;
    FundRecordListHandler(AccountFundRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        // Paging is unlocked first; only the later-page branch locks it again.
        activity.pagingLocked = false;
        // When listView.isRefreshing() is true, the existing records are kept and only a toast is shown.
        if (activity.listView.isRefreshing()) {
            Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
            activity.refreshableListView.removeFooterView(activity.footerLayout);
        } else if (activity.records.size() == 0) { // 第一次加载
            activity.reloadLayout.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.GONE);
            activity.noDataLayout.setVisibility(View.GONE);
            Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            activity.refreshableListView.removeFooterView(activity.footerLayout);
        } else {
            // The footer stays attached and paging stays locked, while the footer swaps its
            // loading view for the reload view and the rows already loaded remain.
            activity.pagingLocked = true;

            activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
        }
        // 隐藏头部loading动画
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The progress layout is hidden before decryption, so it disappears even if the body fails
        // to parse.
        activity.progressLayout.setVisibility(View.GONE);
        String decryptStr = AesCipher.decrypt(new String(responseBody));
        boolean errorCode = false;
        try {
            JSONObject jsonObject = new JSONObject(decryptStr);

            Log.e("xxx", decryptStr);
            AppUtils.logLongString(decryptStr);
            String code = jsonObject.getString("Code");

            if (code.equals("0")) {
                // 获取数据成功
                activity.pageCount = jsonObject.getJSONObject("Data").getJSONObject("list").getInt("PageCount");
                activity.currentPage = jsonObject.getJSONObject("Data").getJSONObject("list").getInt("PageIndex");
                Log.e("xxx", "pageTotal" + activity.pageCount);
                Log.e("xxx", "pageIndex" + activity.currentPage);
                // Clearing only here means an isRefreshing() response replaces the list, while any other
                // response appends to it.
                if (activity.listView.isRefreshing()) {
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                    activity.records.clear();
                }

                JSONArray data = jsonObject.getJSONObject("Data").getJSONObject("list").getJSONArray("list");
                for (int i = 0; i < data.length(); i++) {
                    FundRecord record = new FundRecord(activity);
                    record.typeName = data.getJSONObject(i).getString("TransactionType.Type_Name");
                    record.createDate = data.getJSONObject(i).getString("AccountUserLog.CREATE_DATE");
                    record.money = data.getJSONObject(i).getString("AccountUserLog.Money");
                    activity.records.add(record);
                }

                // typeNames1 and typeNames2 are parallel lists rebuilt on every success. Index 0
                // pairs the all-types label with an empty ID, and each later index pairs a type
                // name with its Type_ID. For example, two entries in type_list give three entries
                // in each list.
                JSONArray data2 = jsonObject.getJSONObject("Data").getJSONArray("type_list");
                activity.typeNames1.clear();
                activity.typeNames2.clear();
                activity.typeNames1.add("全部");
                activity.typeNames2.add("");
                for (int i = 0; i < data2.length(); i++) {
                    activity.typeNames1.add(data2.getJSONObject(i).getString("TransactionType.Type_Name"));
                    activity.typeNames2.add(data2.getJSONObject(i).getString("TransactionType.Type_ID"));
                }
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                // If records is still empty after appending, for example when a refresh returns no
                // rows, the no-data layout replaces the list.
                if (activity.records.size() == 0) {
                    activity.progressLayout.setVisibility(View.GONE);
                    activity.listView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.records.clear();
                }

                activity.findViewById(R.id.ibtn_search).setVisibility(View.VISIBLE);
            } else if (code.equals("00011")) {
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.listView.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.VISIBLE);
                activity.records.clear();
            } else {
                // errorCode keeps paging locked at the end of this method after a rejected reply.
                errorCode = true;
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A parse error is only logged. errorCode stays false, so the final lock depends on
            // whichever currentPage and pageCount were stored last.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
        // 隐藏头部loading动画
        activity.listView.onRefreshComplete();
        // These steps run after every successful HTTP reply, whatever its code: the footer is
        // removed and the adapter redraws from records.
        activity.refreshableListView.removeFooterView(activity.footerLayout);
        activity.adapter.notifyDataSetChanged();
        activity.pagingLocked = false;
        // Example: PageIndex 3 with PageCount 3 leaves pagingLocked true, while PageIndex 2 of 3
        // leaves it false.
        if (errorCode || activity.currentPage == activity.pageCount){
            activity.pagingLocked = true;
        }
    }
}
