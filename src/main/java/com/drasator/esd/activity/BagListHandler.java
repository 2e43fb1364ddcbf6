/*
 * Handles one page of the award list reply and decides from the view state which kind of load it
 * was. If pullListView is refreshing, the load was a pull to refresh. If loadingDialog is showing,
 * it was a first load or a type change. Otherwise it was a load of the next page. On success it
 * stores the paging numbers, replaces or appends items, rebuilds the type-name map in extras, and
 * chooses which layout is visible. isLoading is the flag BagScrollListener checks before asking
 * for another page, so this handler decides whether scrolling may trigger the next request.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BagListHandler extends JsonResponseHandler {

    final MyEBagActivity activity;

    BagListHandler(MyEBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        // Cleared first so the refresh and first-load failures allow new loads. The load-more
        // branch sets it back to true, so a failed page does not retry on every scroll and only
        // the reload footer is offered.
        activity.isLoading = false;
        // The branch order matters: a refresh failure keeps the current list, an empty list means
        // the first load failed and the full reload screen is shown, and anything else is a failed
        // next page.
        if (activity.pullListView.isRefreshing()) {
            // 刷新失败
            Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT).show();
        } else if (activity.items.size() == 0) {
            // 获取数据失败
            activity.reloadLayout.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.GONE);
            activity.noDataLayout.setVisibility(View.GONE);
            Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        } else {
            // 加载更多失败
            activity.isLoading = true;
            activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
        }
        // Ends the pull-to-refresh indicator on every failure path, even when no refresh was
        // running.
        activity.pullListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {

        String json = new String(bytes);
        json = AesCipher.decrypt(json);
        boolean errorCode = false;
        try {
            JSONObject jo = new JSONObject(json);
            Log.e("xxx", jo.toString());
            String code = jo.getString("Code");
            if (code.equals("0")) {
                // The nested Data.Data object carries the paging numbers and the list, while
                // Data.TypeData beside it carries the type names.
                activity.pageCount = jo.getJSONObject("Data").getJSONObject("Data")
                        .getInt("PageCount");
                activity.pageIndex = jo.getJSONObject("Data").getJSONObject("Data")
                        .getInt("PageIndex");

                // Refresh and dialog loads both replace the list, so the clearing must happen
                // before the new entries are appended. A next-page load matches neither check and
                // appends to the existing items.
                if (activity.pullListView.isRefreshing()) {
                    Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                    activity.items.clear();
                }

                // BagTypeSelectedListener shows this dialog before requesting page 1, so a type
                // change replaces the list instead of adding to it.
                if (activity.loadingDialog.isShowing()) {
                    Toast.makeText(activity, "获取数据成功", Toast.LENGTH_SHORT).show();
                    activity.items.clear();
                }

                JSONArray ja = jo.getJSONObject("Data").getJSONObject("Data")
                        .getJSONArray("list");
                for (int j = 0; j < ja.length(); j++) {
                    AwardItem item = new AwardItem(activity);
                    item.id = ja.getJSONObject(j).getString(
                            "NewerTaskAward.ID");
                    item.worth = ja.getJSONObject(j).getString(
                            "NewerTaskAward.Worth");
                    item.name = ja.getJSONObject(j).getString(
                            "NewerTaskAward.Name");
                    item.typeId = ja.getJSONObject(j).getString(
                            "NewerTaskAward.Type_ID");
                    item.source = ja.getJSONObject(j).getString(
                            "NewerTaskAward.Source");
                    item.remark = ja.getJSONObject(j).getString(
                            "NewerTaskAward.Remark");
                    item.receiveStatus = ja.getJSONObject(j).getString(
                            "NewerTaskAward.Receive_Status");
                    item.useStatus = ja.getJSONObject(j).getString(
                            "NewerTaskAward.Use_Status");
                    activity.items.add(item);
                }

                JSONArray tys = jo.getJSONObject("Data").getJSONArray(
                        "TypeData");
                // Rebuilt from every successful reply, so the type labels in AwardAdapter always
                // follow the latest TypeData.
                activity.extras.clear();
                for (int j = 0; j < tys.length(); j++) {
                    activity.extras.put(tys.getJSONObject(j).getString("TypeID"), tys
                            .getJSONObject(j).getString("TypeName"));
                }

                // The list is made visible first, and the check below swaps in the no-data layout
                // when the list ended up empty.
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.GONE);
                activity.pullListView.setVisibility(View.VISIBLE);

                if (activity.items.size() == 0) {
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.pullListView.setVisibility(View.GONE);
                }

            } else if (code.equals("00011")) {
                // 没有数据
                activity.reloadLayout.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.pullListView.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.VISIBLE);
            } else {
                // Keeping the error flag makes the final assignment leave isLoading true, so
                // scrolling does not keep re-requesting a page the server rejected.
                errorCode = true;
                Toast.makeText(activity, jo.getString("ResultMsg"),
                        Toast.LENGTH_SHORT).show();
            }
            // Runs for all three code branches but is skipped when parsing throws, so a bad body
            // can leave the progress layout showing.
            activity.progressLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs for every outcome, including a JSONException: it clears the loading state unless the
        // reply carried an error code, removes the footer, hides the dialog and redraws the list.
        activity.isLoading = errorCode;

        activity.pullListView.onRefreshComplete();
        // Removes the footer that BagScrollListener added before requesting the next page.
        activity.listView.removeFooterView(activity.footerLayout);
        activity.loadingDialog.hide();
        activity.adapter.notifyDataSetChanged();
    }
}
