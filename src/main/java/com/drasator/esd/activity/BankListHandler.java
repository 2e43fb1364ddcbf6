/*
 * Handles the bank-list reply for TopUpPaymentTypeActivity and turns it into Bank objects in the
 * activity's banks list, updating the loading, reload, no-data and pull-to-refresh views. The body
 * is AES-decrypted before it is parsed as JSON. On code "0" a pull refresh replaces the list and
 * any other load appends to it. For every code the adapter is then notified and the pull refresh
 * is ended.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.domain.Bank;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BankListHandler extends JsonResponseHandler {

	final TopUpPaymentTypeActivity activity;
	
	BankListHandler(TopUpPaymentTypeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		activity.progressLayout.setVisibility(View.GONE);
		activity.pullListView.onRefreshComplete();
		// The reload layout appears only when nothing is on screen yet; with banks already loaded,
		// a failure shows just the toast and keeps the old list.
		if(activity.banks.size() == 0){
			activity.reloadLayout.setVisibility(View.VISIBLE);
		}
		Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.progressLayout.setVisibility(View.GONE);
		String response = AesCipher.decrypt(new String(responseBody));
		try {
			JSONObject jsonObject = new JSONObject(response);
			String code = jsonObject.getString("Code");
			if(code.equals("0")){
				//判断是否是刷新操作， 清除原始数据
				if(activity.pullListView.isRefreshing()){
					activity.banks.clear();
					Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
				} 
					
				// Rows sit at Data.list.list. A missing key throws JSONException, and banks added
				// before that row stay in the list; the notify and refresh-complete steps below
				// still run.
				JSONArray array = jsonObject.getJSONObject("Data").getJSONObject("list").getJSONArray("list");
				Bank bank = null;
				for(int i = 0; i<array.length(); i++){
					bank = new Bank();
					bank.setId(array.getJSONObject(i).getString("CashUserBank.ID"));
					bank.setBankID(array.getJSONObject(i).getString("CashBank.BankID"));
					bank.setBankName(array.getJSONObject(i).getString("CashBank.BankName"));
					bank.setBranchProvince(array.getJSONObject(i).getString("CashUserBank.Branch_Province"));
					bank.setBranchCity(array.getJSONObject(i).getString("CashUserBank.Branch_City"));
					bank.setBranch(array.getJSONObject(i).getString("CashUserBank.Branch"));
					bank.setBankCardID(array.getJSONObject(i).getString("CashUserBank.BankCard_ID"));
					activity.banks.add(bank);
				}
			}else if(code.equals("00011")){
				activity.noDataLayout.setVisibility(View.VISIBLE);
				activity.pullListView.setVisibility(View.GONE);
			}else{
				Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
		activity.bankAdapter.notifyDataSetChanged();
		activity.pullListView.onRefreshComplete();
	}

}
