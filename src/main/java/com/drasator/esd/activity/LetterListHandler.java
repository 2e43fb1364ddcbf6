package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.domain.InternalLetter;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of internal letters: appends it, or replaces the list on pull-to-refresh, and
 * updates the paging state.
 */
class LetterListHandler extends JsonResponseHandler {
    final MyEAccountInternalLetterActivity activity;

    LetterListHandler(MyEAccountInternalLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Clears the busy flag so scrolling can try again. The last branch below sets it again and
        // shows the reload footer instead.
        activity.pagingLocked = false;

        // Three failure cases: during a refresh just toast; with no letters show the reload
        // screen; otherwise keep the letters and switch the footer to reload.
        if(activity.pullListView.isRefreshing()) {
            Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
            activity.listView.removeFooterView(activity.footerLayout);
        } else if(activity.letters.size() == 0) {
            activity.reloadLayout.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.GONE);
            activity.noDataLayout.setVisibility(View.GONE);
            Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            activity.listView.removeFooterView(activity.footerLayout);
        } else {
            activity.pagingLocked = true;
            activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
        }

        activity.pullListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.progressLayout.setVisibility(View.GONE);
        String decryptResponse = AesCipher.decrypt(new String(responseBody));

        boolean errorCode = false;
        try {
            JSONObject root = new JSONObject(decryptResponse);
            String code = root.getString("Code");
            if(code.equals("0")) {
                // PageCount and PageIndex drive paging. When they are equal, the busy flag stays
                // set and no further page is requested.
                activity.pageCount = root.getJSONObject("Data").getJSONObject("Letterlist").getInt("PageCount");
                activity.currentPage = root.getJSONObject("Data").getJSONObject("Letterlist").getInt("PageIndex");
                Log.e("xxx", "pageTotal" + activity.pageCount);
                Log.e("xxx", "pageIndex" + activity.currentPage);

                if(activity.pullListView.isRefreshing()) {
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                    // Cleared only on pull-to-refresh and only once Code is "0", so an error
                    // response keeps the old letters.
                    activity.letters.clear();
                }
                JSONArray jsonArray = root.getJSONObject("Data").getJSONObject("Letterlist").getJSONArray("list");
                for(int index = 0; index < jsonArray.length(); index++) {
                    InternalLetter letter = new InternalLetter();
                    letter.setId(jsonArray.getJSONObject(index).getString("StationLetter.ID"));
                    letter.setTitle(jsonArray.getJSONObject(index).getString("StationLetter.Title"));
                    letter.setDescribe(jsonArray.getJSONObject(index).getString("StationLetterType.Type_Name"));
                    letter.setTime(jsonArray.getJSONObject(index).getString("StationLetter.CREATE_DATE"));
                    letter.setStatus(jsonArray.getJSONObject(index).getString("StationLetter.Status"));
                    activity.letters.add(letter);
                }

                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.GONE);
                activity.pullListView.setVisibility(View.VISIBLE);

                // An empty result shows the no-data view in place of the list.
                if(activity.letters.size() == 0) {
                    activity.reloadLayout.setVisibility(View.GONE);
                    activity.progressLayout.setVisibility(View.GONE);
                    activity.pullListView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.letters.clear();
                }
            } else if(code.equals("00011")) {
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.pullListView.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.VISIBLE);
                activity.letters.clear();
            } else {
                errorCode = true;
                Toast.makeText(activity, root.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        // Runs after every outcome, including parse failures: the footer is removed and the
        // adapter notified.
        activity.pullListView.onRefreshComplete();
        activity.listView.removeFooterView(activity.footerLayout);
        activity.loadingDialog.hide();
        activity.adapter.notifyDataSetChanged();
        activity.pagingLocked = false;
        // On the last page the flag stays set, so the scroll listener does nothing more at the
        // list end.
        if (errorCode || activity.currentPage == activity.pageCount) {
            activity.pagingLocked = true;
        }
    }
}
