/*
 * Handles the reply to a repayment action for BorrowingManageNoRepaymentSearchRequestFragment. The
 * loading dialog is hidden on both success and failure. Once the decrypted JSON parses, its
 * ResultMsg is shown whether or not Code is 0. Only Code 0 removes the row at the fragment's
 * offset and redraws the list.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RepaymentActionResponseHandler extends JsonResponseHandler {
	final BorrowingManageNoRepaymentSearchRequestFragment fragment;

	RepaymentActionResponseHandler(BorrowingManageNoRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {

		// On a network failure the list is left untouched, and only the toast and the dialog
		// change.
		Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
		fragment.loadingDialog.hide();
		
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		fragment.loadingDialog.hide();
		String result = AesCipher.decrypt(new String(body));
		try {
			JSONObject json = new JSONObject(result);
			Log.e("xxx", json.toString());
			String code = json.getString("Code");
			if (code.equals("0")) {

				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"),
						Toast.LENGTH_LONG).show();
				// 更新数据
				fragment.items.remove(fragment.offset);
				// Removing by offset shifts later rows up by one. For example, removing index 1 of
				// 3 moves the old index 2 to index 1, and the adapter then redraws the shorter
				// list.
				fragment.adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(fragment.getActivity(), json.getString("ResultMsg"),
						Toast.LENGTH_LONG).show();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
