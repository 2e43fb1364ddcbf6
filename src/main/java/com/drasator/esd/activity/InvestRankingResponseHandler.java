/*
 * Fills the ranking list from the decrypted JSON reply. On success it appends one RankingItem per
 * Data entry, reading User_Name and Integral, then refreshes the adapter. On failure it hides the
 * progress layout and shows the reload layout only when no rankings are shown yet.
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

class InvestRankingResponseHandler extends JsonResponseHandler {
	final InvestRankingActivity activity;

	InvestRankingResponseHandler(InvestRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		activity.progressLayout.setVisibility(View.GONE);
		// Rows that are already shown stay visible after a failed request.
		if(activity.rankings.size() == 0) {
			activity.reloadLayout.setVisibility(View.VISIBLE);
		}

		Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.progressLayout.setVisibility(View.GONE);
		String jsonString = new String(responseBody);
		jsonString = AesCipher.decrypt(jsonString);

		try {
			JSONObject json = new JSONObject(jsonString);
			Log.e("xxx", json.toString());
			String code = json.getString("Code");

			if (code.equals("0")) {
				// Entries are added to whatever rankings already holds; nothing is cleared first.
				JSONArray array = json.getJSONArray("Data");
				for (int i = 0; i < array.length(); i++) {
					// Each array entry is read as a string and parsed again as an object.
					JSONObject obj = new JSONObject(array.getString(i));

					RankingItem ranking = new RankingItem(activity);
					ranking.userName = obj.getString("User_Name");
					ranking.integral = obj.getDouble("Integral");
					activity.rankings.add(ranking);
				}

				activity.adapter.notifyDataSetChanged();

			} else if (code.equals("00011")) {
				activity.noDataLayout.setVisibility(View.VISIBLE);
				activity.pullListView.setVisibility(View.GONE);
			} else {
				Toast.makeText(activity, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
