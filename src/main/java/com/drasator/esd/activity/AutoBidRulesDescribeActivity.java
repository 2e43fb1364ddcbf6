/*
 * Loads the auto-bid help path, resolved through PhoneApi, into a ProgressWebView with JavaScript
 * enabled, and closes on the back button.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drasator.esd.R;
import com.drasator.esd.util.PhoneApi;
import com.drasator.esd.widgets.ProgressWebView;

/**
 * The site's page describing the auto-bid rules, opened from the hint text of the auto-bid
 * settings forms. Files the page links to open in the browser.
 */
public class AutoBidRulesDescribeActivity extends Activity implements View.OnClickListener {

	private ProgressWebView webView;

	@Override
	public void onClick(View v) {
		// Only the back button id does anything; other ids are ignored.
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_bid_rules_describe);
		webView = (ProgressWebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		// Set before loadUrl, so the first page's downloads already reach this listener.
		webView.setDownloadListener(new AutoBidRulesDownloadListener(this));
		webView.loadUrl(PhoneApi.resolve("Phoneapp/AutoTender_HelpRule"));
	}

}
