/*
 * Handles each page of the top-up record list for TopUpRecordActivity, covering the first load,
 * pull refresh and scroll paging. On success it stores PageIndex and PageCount, fills the four
 * summary header texts and appends the page's records, clearing them first on a refresh. It then
 * ends the refresh, removes the loading footer and notifies the adapter. The scroll listener sets
 * pagingLocked before it requests a page, and this handler reopens it or leaves it set. On
 * failure, the screen shown depends on whether a refresh was running and whether any records
 * exist.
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

class TopUpRecordHandler extends JsonResponseHandler {

	final TopUpRecordActivity activity;
	
	TopUpRecordHandler(TopUpRecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Cleared first so that the refresh and empty-list branches reopen paging; only the third
		// branch sets it again.
		activity.pagingLocked = false;
		// A failed pull refresh keeps the old records and only removes the footer.
		if(activity.pullListView.isRefreshing()){
			Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
			activity.recordListView.removeFooterView(activity.loadMoreFooter);
		}else if(activity.records.size() == 0){
			activity.reloadLayout.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.GONE);
			activity.noDataLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
			activity.recordListView.removeFooterView(activity.loadMoreFooter);
		}else{
			// With records shown, a failed next-page load keeps paging locked and switches the
			// footer to its reload state, so scrolling to the bottom does not send the request
			// again.
			activity.pagingLocked = true;
			activity.loadMoreFooter.findViewById(R.id.ll_loading).setVisibility(View.GONE);
			activity.loadMoreFooter.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
		}
		activity.pullListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.progressLayout.setVisibility(View.GONE);
		String response = AesCipher.decrypt(new String(responseBody));
		boolean errorCode = false;
		try {
			JSONObject jsonObject = new JSONObject(response);
			Log.e("xxx", jsonObject.toString());
			
			String code = jsonObject.getString("Code");
			if(code.equals("0")){
				// PageCount and PageIndex are compared at the end of this method to decide whether
				// more pages follow.
				activity.totalCount = jsonObject.getJSONObject("Data").getJSONObject("UserRechargeList").getInt("PageCount");
				activity.pageIndex = jsonObject.getJSONObject("Data").getJSONObject("UserRechargeList").getInt("PageIndex");
				
				activity.headerText1.setText("￥"+AppUtils.formatMoney(jsonObject.getJSONObject("Data").getJSONObject("count").getString("Tender.Money")));
				activity.headerText2.setText("￥"+AppUtils.formatMoney(jsonObject.getJSONObject("Data").getJSONObject("count").getString("Tender.Factorage")));
				activity.headerText3.setText("￥"+AppUtils.formatMoney(jsonObject.getJSONObject("Data").getJSONObject("count").getString("Tender.ShangMoney")));
				activity.headerText4.setText("￥"+AppUtils.formatMoney(jsonObject.getJSONObject("Data").getJSONObject("count").getString("Tender.XiaMoney")));
				
				Log.e("xxx", "pageTotal"+activity.totalCount);
				Log.e("xxx", "pageIndex"+activity.pageIndex);
				if(activity.pullListView.isRefreshing()){
					//刷新时清除原始数据
					Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
					activity.records.clear();
				}
				JSONArray array = jsonObject.getJSONObject("Data").getJSONObject("UserRechargeList").getJSONArray("list");
				RecordItem recordItem = null;
				for(int i = 0; i<array.length();i++){
					recordItem = new RecordItem(activity);
					recordItem.remark = array.getJSONObject(i).getString("Recharge.Remark");
					//手续费
					recordItem.fee = array.getJSONObject(i).getString("Recharge.Factorage");
					//充值时间
					recordItem.createDate = array.getJSONObject(i).getString("Recharge.CREATE_DATE");
					//充值金额
					recordItem.amount = array.getJSONObject(i).getString("Recharge.Money");
					//充值状态
					recordItem.status = array.getJSONObject(i).getString("Recharge.Status");
					
					activity.records.add(recordItem);
				}
				
				// Checked after appending, so an empty first page replaces the list with the
				// no-data layout.
				if(activity.records.size() == 0){
					activity.noDataLayout.setVisibility(View.VISIBLE);
					activity.pullListView.setVisibility(View.GONE);
				}else{
					activity.noDataLayout.setVisibility(View.GONE);
					activity.pullListView.setVisibility(View.VISIBLE);
				}
				activity.reloadLayout.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.GONE);
			}else if(code.equals("00011")){
				//无数据
				activity.reloadLayout.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.GONE);
				activity.pullListView.setVisibility(View.GONE);
				activity.noDataLayout.setVisibility(View.VISIBLE);
				activity.records.clear();
			}else{
				errorCode = true;
				Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
		// These steps run for every code and also after a JSONException, so the refresh spinner
		// and the loading footer are cleared once a reply arrives.
		activity.pullListView.onRefreshComplete();
		activity.recordListView.removeFooterView(activity.loadMoreFooter);
		activity.recordAdapter.notifyDataSetChanged();
		

		// Paging reopens unless the last page was reached or the reply carried an error code. For
		// example, PageIndex 3 with PageCount 3 keeps it blocked.
		activity.pagingLocked = false;
		if(errorCode || activity.pageIndex == activity.totalCount){
			activity.pagingLocked = true;
		}
	}

}
