/*
 * Chrome client bound to an AnnounecmentDetailsActivity that leaves JavaScript alerts to the
 * default WebChromeClient handling by deferring to super.
 */
package com.drasator.esd.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AnnouncementDetailsChromeClient extends WebChromeClient
{
	final AnnounecmentDetailsActivity activity;

	AnnouncementDetailsChromeClient(AnnounecmentDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		return super.onJsAlert(view, url, message, result);
	}
}
