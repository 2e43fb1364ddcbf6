/*
 * Handles the reply to a payment-history page request and writes straight into the fields of the
 * payment details activity. A successful reply sets the page counters and saves the VIP status and
 * stop time into the application-wide userInfo. It also shows or hides the status message and six
 * purchase buttons from server flags, then appends one AccountPaymentRecord per row. A failure
 * picks a refresh, first-load or load-more error display. Together with
 * PaymentDetailsScrollListener it keeps pagingLocked as a latch: the listener sets it before
 * asking for the next page, and this handler decides whether to release it.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询数据
 */
class PaymentDetailsLoadHandler extends JsonResponseHandler {
    final AccountPaymentDetailsActivity activity;

    PaymentDetailsLoadHandler(AccountPaymentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        // The dialog and the latch are reset first. The branches below choose which error view to
        // show, and one of them locks paging again.
        this.activity.progressDialog.hide();
        this.activity.pagingLocked = false;

        // isRefreshing tells a pull-to-refresh apart from the other loads; a failed refresh keeps
        // the current rows and only drops the load-more footer.
        if (this.activity.refreshListView.isRefreshing()) {//获取刷新

            Toast.makeText(this.activity, "刷新失败", Toast.LENGTH_SHORT).show();
            this.activity.listView.removeFooterView(this.activity.llLoadMoreFooter);

        } else if (this.activity.items.size() == 0) {//获取数据初始化

            // With no rows yet, this was the first load, so the reload layout replaces both the
            // spinner and the no-data view.
            this.activity.llReload.setVisibility(View.VISIBLE);
            this.activity.llProgress.setVisibility(View.GONE);
            this.activity.llNoData.setVisibility(View.GONE);
            Toast.makeText(this.activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            this.activity.listView.removeFooterView(this.activity.llLoadMoreFooter);

        } else {

            // A failed load-more keeps its rows and locks paging again, so more scrolling to the
            // bottom starts no request; the footer switches from its spinner to its reload button.
            this.activity.pagingLocked = true;
            this.activity.llLoadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            this.activity.llLoadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);

        }
        this.activity.refreshListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        this.activity.progressDialog.hide();
        this.activity.llProgress.setVisibility(View.GONE);
        // The body bytes become a string in the platform default charset and pass through
        // AesCipher.decrypt; only that result is parsed as JSON.
        String responseStr = AesCipher.decrypt(new String(responseBody));

        // Set only for a code other than "0" and "00011", so the cleanup at the end keeps paging
        // locked.
        boolean errorCode = false;
        try {

            JSONObject data = new JSONObject(responseStr);

            Log.e("xxx", responseStr);
            // Code is compared as a string, so "0" and "00011" are distinct; a missing key throws
            // JSONException and jumps to the catch.
            String code = data.getString("Code");
            if (code.equals("0")) {//获取数据成功
                // Both counters come from the reply, not from the page that was requested. The
                // scroll listener asks for currentPage + 1 and stops once currentPage equals
                // pageCount.
                this.activity.pageCount = data.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getInt("PageCount");
                this.activity.currentPage = data.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getInt("PageIndex");
                Log.e("xxx", "pageTotal" + this.activity.pageCount);
                Log.e("xxx", "pageIndex" + this.activity.currentPage);
                // A first page replaces the rows instead of extending them; a pull-to-refresh
                // below also clears, whatever PageIndex came back.
                if (this.activity.currentPage == 1) {//首页
                    this.activity.items.clear();//清除数据
                }

                if (this.activity.refreshListView.isRefreshing()) {//是否刷新
                    Toast.makeText(this.activity, "刷新成功", Toast.LENGTH_SHORT).show();
                    this.activity.items.clear();
                }
                // These writes go into the shared userInfo, the same object the VIP and SVIP
                // payment handlers update.
                BaseApplication.getInstance().userInfo.setVIPStopTime(data.getJSONObject("Data").getJSONObject("UserData").getString("User.Stop_Time"));
                BaseApplication.getInstance().userInfo.setVIPStatus(data.getJSONObject("Data").getJSONObject("UserVIP").getString("VIP_Status"));
                // The message view is shown only for non-empty text. Text is set in both branches,
                // so an empty message also replaces older text.
                if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage").length() > 0) {//状态
                    this.activity.tvStatusMessage.setText(data.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage"));
                    this.activity.tvStatusMessage.setVisibility(View.VISIBLE);
                } else {
                    this.activity.tvStatusMessage.setText(data.getJSONObject("Data").getJSONObject("VIPStatus").getString("VIPStatusMessage"));
                    this.activity.tvStatusMessage.setVisibility(View.GONE);
                }

                // Each of the six buttons is visible only when its flag is exactly the string
                // "true"; any other value, such as "false" or "1", hides it.
                if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_1").equals("true")) {//VIP显示
                    this.activity.btnGetVip.setVisibility(View.VISIBLE);
                } else {
                    this.activity.btnGetVip.setVisibility(View.GONE);
                }

                if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_2").equals("true")) {//SVIP显示
                    this.activity.btnGetSvip.setVisibility(View.VISIBLE);
                } else {
                    this.activity.btnGetSvip.setVisibility(View.GONE);
                }

                if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_3_0").equals("true")) {//VIP 续费
                    this.activity.btnVipRenew.setVisibility(View.VISIBLE);
                } else {
                    this.activity.btnVipRenew.setVisibility(View.GONE);
                }

                if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_3_1").equals("true")) {//VIP 升级
                    this.activity.btnVipUpgrade.setVisibility(View.VISIBLE);
                } else {
                    this.activity.btnVipUpgrade.setVisibility(View.GONE);
                }

                if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_4_0").equals("true")) {//SVIP 续费
                    this.activity.btnSvipRenew.setVisibility(View.VISIBLE);
                } else {
                    this.activity.btnSvipRenew.setVisibility(View.GONE);
                }

                if (data.getJSONObject("Data").getJSONObject("VIPStatus").getString("show_4_1").equals("true")) {//SVIP 升级
                    this.activity.btnSvipUpgrade.setVisibility(View.VISIBLE);
                } else {
                    this.activity.btnSvipUpgrade.setVisibility(View.GONE);
                }

                // The rows sit at Data.UserVIPPayment.list.list, beside the PageCount and
                // PageIndex read above.
                JSONArray jsonRecords = data.getJSONObject("Data").getJSONObject("UserVIPPayment").getJSONObject("list").getJSONArray("list");//获取支付明细集合

                // Rows are appended one at a time. If row n lacks a field, the rows before it are
                // already in items and are still shown by the cleanup below.
                for (int i = 0; i < jsonRecords.length(); i++) {
                    AccountPaymentRecord item = new AccountPaymentRecord(this.activity);
                    item.months = jsonRecords.getJSONObject(i).getString("UserVIPPayment.Payment_Dauration");//交易月数
                    item.date = jsonRecords.getJSONObject(i).getString("UserVIPPayment.Payment_Date");//操作时间
                    // An empty Old_Stop_Time falls back to the payment date: Old_Stop_Time "" with
                    // Payment_Date d gives startDate d, while a non-empty value is used as it is.
                    item.startDate = (jsonRecords.getJSONObject(i).getString("UserVIPPayment.Old_Stop_Time").equals("") ? jsonRecords.getJSONObject(i).getString("UserVIPPayment.Payment_Date") : jsonRecords.getJSONObject(i).getString("UserVIPPayment.Old_Stop_Time"));//开始时间
                    item.endDate = jsonRecords.getJSONObject(i).getString("UserVIPPayment.New_StopDate");//停止时间
                    item.amount = jsonRecords.getJSONObject(i).getString("UserVIPPayment.Payment_Money");//金额
                    item.levelCode = jsonRecords.getJSONObject(i).getString("UserVIPPayment.Old_VIPStatus");//旧级别
                    item.statusCode = jsonRecords.getJSONObject(i).getString("UserVIPPayment.New_VIPStatus");//新级别
                    this.activity.items.add(item);//添加数据
                }

                this.activity.llNoData.setVisibility(View.GONE);//隐藏无数据布局
                this.activity.llProgress.setVisibility(View.GONE);//隐藏加载布局
                this.activity.llReload.setVisibility(View.GONE);//隐藏重新加载布局
                this.activity.refreshListView.setVisibility(View.VISIBLE);//显示刷新

                // If nothing is left in items after the loop, the list is swapped for the no-data
                // layout.
                if (this.activity.items.size() == 0) {//无数据
                    this.activity.llNoData.setVisibility(View.VISIBLE);//显示无数据布局
                    this.activity.llProgress.setVisibility(View.GONE);
                    this.activity.refreshListView.setVisibility(View.GONE);
                    this.activity.items.clear();//清除数据
                }

            } else if (code.equals("00011")) {
                // Code "00011" hides the list, the spinner and the reload views and empties items,
                // but shows neither the no-data layout nor a message. errorCode stays false.
                this.activity.llReload.setVisibility(View.GONE);
                this.activity.llProgress.setVisibility(View.GONE);
                this.activity.refreshListView.setVisibility(View.GONE);

                this.activity.items.clear();//清除缓存中的数据
            } else {//获取数据失败
                // Any other code keeps paging locked and shows the server's ResultMsg.
                errorCode = true;
                Toast.makeText(this.activity, data.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // A parse failure leaves errorCode false and falls through to the same cleanup, so the
            // latch is released unless currentPage equals pageCount.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
        // This cleanup runs for every outcome. The footer is removed, the adapter is notified, and
        // the latch is released unless this is the last page or the reply carried an error code.
        this.activity.refreshListView.onRefreshComplete();
        this.activity.listView.removeFooterView(this.activity.llLoadMoreFooter);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.pagingLocked = false;
        //最后一页
        if (errorCode || this.activity.currentPage == this.activity.pageCount) {
            // For example, PageIndex 3 with PageCount 3 keeps the latch set, so scrolling to the
            // bottom starts nothing; PageIndex 2 of 3 releases it.
            this.activity.pagingLocked = true;
        }
    }
}
