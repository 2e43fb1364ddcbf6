/*
 * Handles each integral-log page reply and shares pagingLocked, currentPage and pageCount with
 * IntegralScrollListener, which requests the next page. onFailure handles three cases: a
 * pull-refresh failure, a first-load failure that shows the reload layout, and a later-page
 * failure that keeps paging locked while the footer shows reload. onSuccess decrypts the body,
 * shows the total and usable integral, replaces or extends integralRecords, and chooses between
 * list and no-data visibility. It then re-enables paging unless the reply was an error or the last
 * page.
 */
package com.drasator.esd.activity;

import android.text.Html;
import android.text.Spanned;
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

class IntegralListHandler extends JsonResponseHandler {
    final AccountIntegralActivity activity;
    IntegralListHandler(AccountIntegralActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        // Unlocking first lets IntegralScrollListener fetch again after a refresh or first-load
        // failure; the later-page branch locks again.
        activity.pagingLocked = false;
        if (activity.refreshListView.isRefreshing()) {
            Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
            activity.listView.removeFooterView(activity.footerLayout);
        } else if (activity.integralRecords.size() == 0) { // 第一次加载
            activity.reloadLayout.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.GONE);
            activity.noDataLayout.setVisibility(View.GONE);
            Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();

            activity.listView.removeFooterView(activity.footerLayout);
        } else {
            // Locked, so IntegralScrollListener will not request another page while the footer
            // shows its reload view. The footer stays attached.
            activity.pagingLocked = true;

            activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
        }
        // 隐藏头部loading动画
        activity.refreshListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Hidden before parsing, so the progress layout goes away even if the decrypted text is
        // not valid JSON.
        activity.progressLayout.setVisibility(View.GONE);
        String decryptStr = AesCipher.decrypt(new String(responseBody));
        AppUtils.logLongString(decryptStr);
        Log.e("xxx", decryptStr);
        System.out.println(decryptStr.length());
        boolean errorCode = false;
        try {
            JSONObject jsonObject = new JSONObject(decryptStr);

            String code = jsonObject.getString("Code");

            if (code.equals("0")) {
                // pageCount holds PageCount, the total number of pages. The scroll listener
                // compares it with currentPage.
                activity.pageCount = jsonObject.getJSONObject("Data").getJSONObject("IntegralLogList").getInt("PageCount");
                activity.currentPage = jsonObject.getJSONObject("Data").getJSONObject("IntegralLogList").getInt("PageIndex");

                String integralTotal = AppUtils.formatDecimal(jsonObject.getJSONObject("Data").getJSONObject("count").getJSONObject("ResultMsg").getString("CredibilityUser.Integral_Total"));
                // integralUse is kept on the activity in formatted form, while the total is only
                // displayed. Both come from Data.count.ResultMsg.
                activity.integralUse = AppUtils.formatDecimal(jsonObject.getJSONObject("Data").getJSONObject("count").getJSONObject("ResultMsg").getString("CredibilityUser.Integral_Use"));
                Spanned text;
                text = Html.fromHtml("积分总额：<font color='#FF923B'>" + integralTotal + "</font> 分");
                activity.integralTotalView.setText(text);
                text = Html.fromHtml("可用积分：<font color='#FF923B'>" + activity.integralUse + "</font> 分");
                activity.integralUseView.setText(text);

                Log.e("xxx", "pageTotal" + activity.pageCount);
                Log.e("xxx", "pageIndex" + activity.currentPage);
                // Clearing here makes an isRefreshing() response replace the list instead of appending to it.
                if (activity.refreshListView.isRefreshing()) {
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();

                    activity.integralRecords.clear();
                }
                // Each list entry becomes one IntegralRecord. A missing key throws JSONException
                // and ends the loop, and the rows added before it are kept.
                JSONArray data = jsonObject.getJSONObject("Data").getJSONObject("IntegralLogList").getJSONArray("list");
                for (int i = 0; i < data.length(); i++) {
                    IntegralRecord integralRecord = new IntegralRecord(activity);
                    integralRecord.remark = data.getJSONObject(i).getString("IntegralType.Remark");
                    integralRecord.valueUse = data.getJSONObject(i).getString("IntegralLog.Value_Use");
                    integralRecord.totalUse = data.getJSONObject(i).getString("IntegralLog.Integral_Use");
                    integralRecord.createDate = data.getJSONObject(i).getString("IntegralLog.CREATE_DATE");

                    activity.integralRecords.add(integralRecord);
                }

                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.GONE);
                activity.refreshListView.setVisibility(View.VISIBLE);

                // If the list is still empty after appending, for example when a refresh returns
                // no rows, the no-data layout replaces the list.
                if (activity.integralRecords.size() == 0) {
                    activity.progressLayout.setVisibility(View.GONE);
                    activity.refreshListView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.VISIBLE);

                    activity.integralRecords.clear();
                }

            } else if (code.equals("00011")) {
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.refreshListView.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.VISIBLE);
                activity.integralRecords.clear();
            } else {
                // errorCode forces the lock at the end, so scrolling to the bottom will not
                // request more pages after a rejected reply.
                errorCode = true;
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A parse error is only printed. errorCode stays false, so the final lock depends on
            // the last stored currentPage and pageCount.
            e.printStackTrace();
        }
        // 隐藏头部loading动画
        activity.refreshListView.onRefreshComplete();

        // Removing the footer on every successful reply undoes the addFooterView that
        // IntegralScrollListener does before requestPage.
        activity.listView.removeFooterView(activity.footerLayout);
        activity.adapter.notifyDataSetChanged();
        activity.pagingLocked = false;
        // Example: PageIndex 5 with PageCount 5 keeps paging locked, so IntegralScrollListener
        // stops at the last page. PageIndex 4 of 5 leaves it unlocked for the next scroll.
        if (errorCode || activity.currentPage == activity.pageCount){
            activity.pagingLocked = true;
        }
    }
}
