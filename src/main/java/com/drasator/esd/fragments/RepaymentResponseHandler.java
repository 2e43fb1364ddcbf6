/*
 * Handles the response to a repay request started from the no-repayment fragment. The loading
 * dialog is hidden on every path. Any code other than "0" only shows ResultMsg; on "0" the row at
 * fragment.offset is updated according to the returned Status.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//还款
class RepaymentResponseHandler extends JsonResponseHandler {

    final BorrowingManageNoRepaymentFragment fragment;

    RepaymentResponseHandler(BorrowingManageNoRepaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int i, Header headers[], byte responseBody[], Throwable throwable) {
        Toast.makeText(fragment.getActivity(), "\u8BF7\u6C42\u6570\u636E\u5931\u8D25", Toast.LENGTH_SHORT).show();
        // A failure leaves items and the row labels unchanged.
        fragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header headers[], byte responseBody[]) {
        fragment.loadingDialog.hide();
        String response = AesCipher.decrypt(new String(responseBody));
        try {
            JSONObject jsonobject = new JSONObject(response);
            Log.e("xxx", jsonobject.toString());
            if (jsonobject.getString("Code").equals("0")) {
                Toast.makeText(fragment.getActivity(), jsonobject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                // fragment.offset must still index the row whose repayment was started. Statuses
                // "0" and "2" relabel that row, "1" removes it and calls setRefreshing(), and any other status
                // changes nothing.
                switch (jsonobject.getJSONObject("Data").getString("Status")) {
                case "0":
                case "2":
                    // Changes the row's capital label, which the adapter shows in idText and
                    // checks to decide whether the repay button is enabled.
                    fragment.items.get(fragment.offset).capital = "\u8FD8\u6B3E\u4E2D";
                    fragment.adapter.notifyDataSetChanged();
                    break;

                // default sits before case "1", but every case ends in break, so the order has no
                // effect.
                default:
                    break;

                case "1":
                    // Removal shifts later rows down, so offset no longer points at a valid row
                    // after this.
                    fragment.items.remove(fragment.offset);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.pullListView.setRefreshing();
                    // PullToRefresh 2.1.1's setRefreshing only shows the header; the listener reloads page 1.
                    fragment.onRefresh(fragment.pullListView);
                    break;
                }
            } else {
                Toast.makeText(fragment.getActivity(), jsonobject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }
}
