/*
 * Updates ListViewActivity's list state when its JSON request finishes. Both callbacks clear the
 * loading flag that ListViewScrollListener sets, end the pull-to-refresh indicator and remove the
 * loading footer. They then choose which state layout shows, depending on whether items is empty.
 */
package com.drasator.esd.activity;

import android.view.View;

import com.drasator.esd.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ListViewResponseHandler extends JsonHttpResponseHandler {
    final ListViewActivity activity;

    ListViewResponseHandler(ListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {

        // Clearing loading lets ListViewScrollListener fire again at the bottom.
        this.activity.loading = false;
        this.activity.pullListView.onRefreshComplete();
        this.activity.listView.removeFooterView(this.activity.footerLayout);

        // With no items the no-data layout shows; otherwise the footer is switched to its reload
        // view.
        if (this.activity.items.size() == 0) {
            this.activity.noDataLayout.setVisibility(View.VISIBLE);
            this.activity.progressLayout.setVisibility(View.GONE);
            this.activity.reloadLayout.setVisibility(View.GONE);
        } else {
            this.activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.GONE);
            this.activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

        this.activity.loading = false;
        // All three state layouts are hidden first; the no-data layout comes back only if items is
        // still empty.
        this.activity.noDataLayout.setVisibility(View.GONE);
        this.activity.progressLayout.setVisibility(View.GONE);
        this.activity.reloadLayout.setVisibility(View.GONE);

        this.activity.pullListView.onRefreshComplete();
        this.activity.listView.removeFooterView(this.activity.footerLayout);

        if (this.activity.items.size() == 0) {
            this.activity.noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
