package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the home screen from the main data response: the stats texts and the banner list.
 */
class MainDataHandler extends JsonResponseHandler {
    final MainActivity activity;

    MainDataHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        // Both the refresh state and the loading dialog end on failure too, so neither stays on
        // after a failed request.
        activity.refreshScrollView.onRefreshComplete();
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.loadingDialog.hide();
        // The body is decoded with the platform default charset before decryption.
        String decryptResponse = AesCipher.decrypt(new String(responseBody));

        try {
            JSONObject root = new JSONObject(decryptResponse);
            String code = root.getString("Code");
            // DataTimeLimit is saved before Code is checked, so it is stored even for error codes.
            // If the key is missing, the JSONException skips everything below.
            BaseApplication.getInstance().userStore.setDataTimeLimit(root.getInt("DataTimeLimit"));
            Log.e("xxx", root.getInt("DataTimeLimit") + "");
            if(code.equals("0")) {
                JSONObject data = root.getJSONObject("Data");
                JSONObject historyData = data.getJSONObject("historyData_json").getJSONObject("Data");
                activity.investButton.setText("共计" + historyData.getString("accountBorrowCount") + "个，"
                        + " 今日新标" + historyData.getString("DayBorrowCount") + "个");
                activity.yesterdayTradingText.setText(historyData.getString("YesterdaysTradingAmount"));
                activity.onlineDayText.setText(historyData.getString("OnlineDay"));
                activity.cumulativeTurnoverText.setText(historyData.getString("CumulativeTurnover"));
                activity.earningsText.setText(historyData.getString("Earnings"));

                JSONArray acList = data.getJSONObject("acList_json").getJSONArray("Data");
                // Clearing first makes a refresh replace the banners rather than append.
                // setupBanners then rebuilds from the new list.
                activity.banners.clear();
                for(int index = 0; index < acList.length(); index++) {
                    JSONObject jsonObject = acList.getJSONObject(index);
                    ImageItem imageItem = new ImageItem(activity);
                    imageItem.imageUrl = jsonObject.getString("ImageUrl");
                    imageItem.imageTitle = jsonObject.getString("ImageTitle");
                    imageItem.linkUrl = jsonObject.getString("ImageBlankUrl");
                    activity.banners.add(imageItem);
                }
                activity.setupBanners();

                // This is checked before onRefreshComplete below, so the success toast appears
                // only for a pull-to-refresh.
                if(activity.refreshScrollView.isRefreshing()) {
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, root.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        }

        // Runs after success, error codes and parse failures alike.
        activity.refreshScrollView.onRefreshComplete();
    }
}
