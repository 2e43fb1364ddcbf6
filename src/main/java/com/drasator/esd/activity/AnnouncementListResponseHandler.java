/*
 * Fills the activity's announcements list from a decrypted JSON reply. With "Code" "0", each
 * "Data" element becomes an Announcement appended to the list, and the adapter is notified.
 * "00011" swaps the list view for the no-data view, and any other code shows the server's
 * "ResultMsg". A failed request shows the reload view only while the list is still empty.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.domain.Announcement;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AnnouncementListResponseHandler extends JsonResponseHandler
{
	final AnnouncementActivity activity;

	AnnouncementListResponseHandler(AnnouncementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		activity.llProgress.setVisibility(View.GONE);

		// Rows already loaded stay on screen after a later failed load, rather than being covered
		// by the reload view.
		if(activity.announcements.size() == 0)
		{
			activity.llReload.setVisibility(View.VISIBLE);
		}

		Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		this.activity.llProgress.setVisibility(View.GONE);
		String str = new String(responseBody);

		String json = AesCipher.decrypt(str);

		JSONObject object;

		try
		{
			object = new JSONObject(json);
			Log.e("xxx", object.toString());

			String resultCode = object.getString("Code");

			if (resultCode.equals("0"))
			{
				JSONArray jsonArray = object.getJSONArray("Data");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					// Each element is read as a string and reparsed, so it may arrive as an object
					// or an encoded string. A missing key throws and stops the loop, and elements
					// added before it remain in the list.
					JSONObject temp = new JSONObject(jsonArray.getString(i));

					Announcement announcement = new Announcement();
					announcement.setTid(temp.getString("tid"));
					announcement.setFid(temp.getString("fid"));
					announcement.setSubject(temp.getString("subject"));
					announcement.setDateline(temp.getString("dateline"));
					announcement.setLastpos(temp.getString("lastpos"));

					// Appends rather than replaces, so repeated successful loads accumulate in the
					// same list.
					this.activity.announcements.add(announcement);
				}

				this.activity.adapter.notifyDataSetChanged();
			}
			else if(resultCode.equals("00011"))
			{
				this.activity.llNoData.setVisibility(View.VISIBLE);
				this.activity.refreshListView.setVisibility(View.GONE);
			}
			else
			{
				Toast.makeText(activity, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
