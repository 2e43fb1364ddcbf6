/*
 * Handles the reply to a withdrawal cancel request. It hides the loading dialog and toasts the
 * outcome. On Code "0" it marks the record at the fragment's totalCount and refreshes the list, so
 * that row shows a label instead of its cancel button.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class WithdrawalRecordCancelHandler extends JsonResponseHandler {
    final WithdrawalRecordSearchRequestFragment fragment;

    WithdrawalRecordCancelHandler(WithdrawalRecordSearchRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        Toast.makeText(this.fragment.getActivity(), "请求数据失败",
                Toast.LENGTH_SHORT).show();
        fragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.loadingDialog.hide();
        // The bytes are decoded with the platform default charset, then decrypted and parsed.
        String str = AesCipher.decrypt(new String(responseBody));
        try {
            JSONObject json = new JSONObject(str);
            Log.e("xxx", json.toString());
            if (json.getString("Code").equals("0")) {
                Toast.makeText(this.fragment.getActivity(),
                        json.getString("ResultMsg"), Toast.LENGTH_SHORT)
                        .show();
                // Status "5" is shown as cancelled by the user
                fragment.records.get(fragment.totalCount).status = "5";
                // Rebinding runs the adapter's status switch for that row, which hides the cancel
                // button and shows the label.
                fragment.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this.fragment.getActivity(),
                        json.getString("ResultMsg"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            // On a parse error the row stays unchanged and no toast appears. The dialog is already
            // hidden above.
            e.printStackTrace();
        }
    }
}
