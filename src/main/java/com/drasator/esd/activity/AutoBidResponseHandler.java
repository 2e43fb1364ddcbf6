/*
 * Loads auto-bid settings from a decrypted JSON reply into the activity and the application-wide
 * userInfo. On "Code" "0" it builds an AutoBid from "Data.list" and switches to the fourth
 * fragment with the switch locked. It then stores the rule count and rank and rebuilds the bid
 * rule list. Any other code, or a failed request, shows a message and finishes the activity.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.domain.AutoBid;
import com.drasator.esd.domain.BidRule;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AutoBidResponseHandler extends JsonResponseHandler
{
	final AutoBidActivity activity;

	AutoBidResponseHandler(AutoBidActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		String str = new String(responseBody);
		String json = AesCipher.decrypt(str);

		try
		{
			JSONObject jsonObject = new JSONObject(json);
			// HelpRule is read before Code is checked, so a reply without it throws and skips both
			// branches.
			activity.statusText = jsonObject.getString("HelpRule");
			Log.e("xxx", json);

			if (jsonObject.getString("Code").equals("0"))
			{
				// Only this branch hides the progress dialog; the other branch finishes the
				// activity instead.
				activity.progressDialog.hide();

				JSONObject dataObject = jsonObject.getJSONObject("Data");
				JSONArray array = dataObject.getJSONArray("list");

				for(int i=0; i < array.length(); i++)
				{
					// A new AutoBid is made per element, so with several entries the last one
					// wins. An empty list leaves activity.autoBid as it was, possibly null, and
					// leaves the fragments untouched.
					activity.autoBid = new AutoBid();

					// Only a status of exactly "1" counts as enabled; any other value reads as
					// off.
					activity.autoBid.setAutoBid(array.getJSONObject(i).getString("AutoTender.Status").equals("1"));
					activity.autoBid.setEverydayInvestSum(array.getJSONObject(i).getString("AutoTender.DayTender_Money"));
					activity.autoBid.setReservedMoney(array.getJSONObject(i).getString("AutoTender.Hold_Money"));
					activity.autoBid.setAutoBidTimeStart(array.getJSONObject(i).getString("AutoTender.Start_Time"));
					activity.autoBid.setAutoBidTimeEnd(array.getJSONObject(i).getString("AutoTender.Stop_Time"));
					activity.autoBid.setFlag(array.getJSONObject(i).getString("AutoTender.FLAG"));

					BaseApplication.getInstance().userInfo.setAutoBid(activity.autoBid);

					activity.getSupportFragmentManager().beginTransaction().hide(activity.fragmentFirst).hide(activity.fragmentSecond).hide(activity.fragmentThird).show(activity.fragmentFourth).commit();

					activity.btnAlter.setVisibility(View.VISIBLE);
					activity.btnCancel.setVisibility(View.GONE);
					// Mirrors the loaded status on the switch, then stops taps on it.
					activity.switchAutoBid.setChecked(activity.autoBid.isAutoBid());
					activity.switchAutoBid.setClickable(false);
					activity.btnAlter.setVisibility(View.VISIBLE);
				}

				int autotenderUserRuleSet = dataObject.getInt("AutoTenderUserRuleSet");
				BaseApplication.getInstance().userInfo.setBidRuleCount(autotenderUserRuleSet);
				// With an empty list and no earlier AutoBid there is nothing to attach the rank
				// to, so it is skipped.
				if (activity.autoBid != null)
					activity.autoBid.setAutotenderUserRuleRank(dataObject.getString("AutotenderUserRuleRank"));

				JSONArray array2 = dataObject.getJSONObject("ulist").getJSONArray("list");

				// Clearing first makes the shared list hold only this reply's rules instead of
				// accumulating across loads.
				BaseApplication.getInstance().userInfo.bidRuleList.clear();

				for(int i = 0; i < array2.length(); i++)
				{
					JSONObject jsonObject2 = array2.getJSONObject(i);

					BidRule bidRule = new BidRule();
					bidRule.setId(jsonObject2.getString("AutoTenderUserRule.ID"));
					bidRule.setStartRule(jsonObject2.getString("AutoTenderUserRule.Status").equals("1"));
					bidRule.setFlag(jsonObject2.getString("AutoTenderUserRule.FLAG"));

					BaseApplication.getInstance().userInfo.bidRuleList.add(bidRule);
				}
			}
			else
			{
				Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
				activity.finish();
			}
		}
		catch (JSONException e)
		{
			// The exception is only logged; the activity stays open with whatever state was set
			// before the failing key.
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
	}
}
