/*
 * Fills the activity's bankList from the bank-list response and refreshes the adapter. Both
 * callbacks hide the progress layout and end the pull-to-refresh gesture. The reload layout
 * appears only when a failure leaves the list empty. Code "00011" swaps the list for the no-data
 * layout.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BankListResponseHandler extends JsonResponseHandler {
    final WithdrawalBankSelectActivity activity;

    BankListResponseHandler(WithdrawalBankSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.progressLayout.setVisibility(View.GONE);
        activity.bankListView.onRefreshComplete();
        // When banks are already shown, a failed request keeps them visible and only shows a
        // toast.
        if (activity.bankList.size()==0) activity.reloadLayout.setVisibility(View.VISIBLE);
        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.progressLayout.setVisibility(View.GONE);
        String responseString = new String(responseBody);
        responseString = AesCipher.decrypt(responseString);
        Log.e("xxx", responseString);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            String code = jsonObject.getString("Code");
            if (code.equals("0")){
                // 刷新成功
                if (activity.bankListView.isRefreshing()) {
                    activity.bankList.clear();
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                }
                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("CashBankList");
                // A missing BankName or BankCode throws inside the loop, and the banks added
                // before that entry stay in the list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    BankItem item = new BankItem(activity);
                    item.bankName = jsonArray.getJSONObject(i).getString("BankName");
                    item.bankCode = jsonArray.getJSONObject(i).getString("BankCode");
                    activity.bankList.add(item);
                }
            }
            else if (code.equals("00011")){
                activity.noDataLayout.setVisibility(View.VISIBLE);
                activity.bankListView.setVisibility(View.GONE);
            }
            else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
        // Runs on every success path, including a parse failure, so the list view redraws whatever
        // bankList holds at that point.
        activity.bankAdapter.notifyDataSetChanged();
        activity.bankListView.onRefreshComplete();
    }
}
