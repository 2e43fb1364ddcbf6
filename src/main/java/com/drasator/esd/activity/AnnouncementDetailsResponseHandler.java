/*
 * Handles a detail reply. When the decrypted JSON has "Code" "0", its "Data" object goes to the
 * page's initContent function and the web view is revealed. Any other code, or a failed request,
 * shows the reload view and a message.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AnnouncementDetailsResponseHandler extends JsonResponseHandler
{
	final AnnounecmentDetailsActivity activity;

	AnnouncementDetailsResponseHandler(AnnounecmentDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		activity.llProgress.setVisibility(View.GONE);
		activity.llReload.setVisibility(View.VISIBLE);
		Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		this.activity.llProgress.setVisibility(View.GONE);
		String str = new String(responseBody);

		String json = AesCipher.decrypt(str);

		try
		{
			JSONObject object = new JSONObject(json);

			Log.e("xxx", object.toString());

			if (object.getString("Code").equals("0"))
			{
				// getJSONObject needs Data to be a nested object; a string-encoded value throws
				// and ends in the catch.
				activity.detailJson = object.getJSONObject("Data");
				activity.webView.loadUrl("javascript:initContent(" + activity.detailJson + ")");
				activity.llProgress.setVisibility(View.GONE);
				activity.webView.setVisibility(View.VISIBLE);

			}
			else
			{
				activity.llProgress.setVisibility(View.GONE);
				activity.llReload.setVisibility(View.VISIBLE);
				Toast.makeText(activity, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			// Parse errors are only logged, leaving neither the web view nor the reload view
			// visible.
			e.printStackTrace();
		}
	}
}
