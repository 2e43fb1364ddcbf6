/*
 * Loads pages of e-yuan log records into AccountEYuanActivity's pull-to-refresh list. A decrypted
 * reply with Code "0" stores pageCount and pageIndex and shows the summed balance. It then adds
 * one AccountEYuanInfo per record, clearing the list first when the fetch was a pull-down refresh.
 * pagingLocked is the shared flag that stops further page loads from starting. It is released
 * after every success and every failure. It is set again on the last page, on an error code, or
 * when a paging failure leaves the retry footer showing.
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

class EYuanLogHandler extends JsonResponseHandler {

    final AccountEYuanActivity activity;

    EYuanLogHandler(AccountEYuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {

        // Release the lock first; only the paging-failure branch below sets it again.
        activity.pagingLocked = false;
        if (activity.listView.isRefreshing()) {// 如果是下拉刷新则需要刷新listview
            Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
            activity.contentListView.removeFooterView(activity.footerView);
        } else if (activity.records.size() == 0) {
            activity.reloadLayout.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.GONE);
            activity.noDataLayout.setVisibility(View.GONE);
            Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            activity.contentListView.removeFooterView(activity.footerView);
        } else {
            // Failure while loading a later page keeps the loaded records and locks paging. The
            // footer switches from its loading row to its reload row so the user can retry from
            // there.
            activity.pagingLocked = true;
            activity.footerView.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            activity.footerView.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
        }
        // This runs on every failure path, so the pull-to-refresh indicator always stops.
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        activity.progressLayout.setVisibility(View.GONE);

        String s = new String(responseBody);
        s = AesCipher.decrypt(s);
        AppUtils.logLongString(s);
        // errorCode marks a reply whose Code is neither "0" nor "00011"; it keeps paging locked at
        // the end.
        boolean errorCode = false;
        try {
            JSONObject jsonObject = new JSONObject(s);
            String Code = jsonObject.getString("Code");
            if (Code.equals("0")) {
                // PageCount and PageIndex from Data.eMoneyLogList are compared at the end. For
                // example, PageIndex 3 with PageCount 3 locks paging.
                activity.pageCount = jsonObject.getJSONObject("Data")
                        .getJSONObject("eMoneyLogList").getInt("PageCount");
                activity.pageIndex = jsonObject.getJSONObject("Data")
                        .getJSONObject("eMoneyLogList").getInt("PageIndex");
                Log.e("xxx", "pageTotal" + activity.pageCount);
                Log.e("xxx", "pageIndex" + activity.pageIndex);
                String eMoney_Use = jsonObject.getJSONObject("Data")
                        .getJSONObject("count").getJSONObject("ResultMsg")
                        .getString("CredibilityUser.eMoney_Use");
                String eMoney_Extra = jsonObject.getJSONObject("Data")
                        .getJSONObject("count").getJSONObject("ResultMsg")
                        .getString("CredibilityUser.eMoney_Extra");
                // The shown balance is eMoney_Use plus eMoney_Extra, each parsed with
                // parseDoubleSafe. For example, "12.5" and "7.5" become "20.0" before
                // formatDecimal formats it.
                activity.eMoneyView.setText(AppUtils.formatDecimal(AppUtils.parseDoubleSafe(eMoney_Use)
                        + AppUtils.parseDoubleSafe(eMoney_Extra) + ""));
                if (activity.listView.isRefreshing()) {// 如果是下拉刷新则需要刷新listview
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                    // A refresh replaces the list, so records are cleared before this page is
                    // appended. A normal page load appends to what is already there.
                    activity.records.clear();
                }
                JSONArray eYuanRecords = jsonObject.getJSONObject("Data")
                        .getJSONObject("eMoneyLogList").getJSONArray("list");
                for (int i = 0; i < eYuanRecords.length(); i++) {
                    AccountEYuanInfo info = new AccountEYuanInfo(activity);
                    info.label = eYuanRecords.getJSONObject(i).getString("eMoneyType.Type_Name");
                    // hint and value are each the sum of two fields converted to a string. For
                    // example, Value 10 and Value_Extra 5 give "15.0".
                    info.hint = AppUtils.parseDoubleSafe(eYuanRecords.getJSONObject(i)
                            .getString("eMoneyLog.Value"))
                            + AppUtils.parseDoubleSafe(eYuanRecords.getJSONObject(i)
                            .getString("eMoneyLog.Value_Extra"))
                            + "";
                    info.value = AppUtils.parseDoubleSafe(eYuanRecords.getJSONObject(i)
                            .getString("eMoneyLog.eMoney_Use"))
                            + AppUtils.parseDoubleSafe(eYuanRecords.getJSONObject(i)
                            .getString("eMoneyLog.eMoney_Extra"))
                            + "";
                    info.detail = eYuanRecords.getJSONObject(i).getString("eMoneyLog.CREATE_DATE");
                    activity.records.add(info);
                }
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                // If the list is still empty after this page, including a refresh that returned no
                // records, the no-data view replaces the list.
                if (activity.records.size() == 0) {
                    activity.progressLayout.setVisibility(View.GONE);
                    activity.listView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.records.clear();
                }
            } else if (Code.equals("00011")) {
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.listView.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.VISIBLE);
                activity.records.clear();
            } else {
                errorCode = true;
                String info = jsonObject.getString("ResultMsg");
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These steps run after every reply, parsed or not. They stop the refresh indicator, drop
        // the loading footer and let the adapter pick up the new records.
        activity.listView.onRefreshComplete();
        activity.contentListView.removeFooterView(activity.footerView);
        activity.adapter.notifyDataSetChanged();
        activity.pagingLocked = false;
        // Paging stays locked after an error code or once pageIndex equals pageCount (for example,
        // page 2 of 2). Otherwise the next page may be requested.
        if (errorCode || activity.pageIndex == activity.pageCount) {
            activity.pagingLocked = true;
        }
    }
}
