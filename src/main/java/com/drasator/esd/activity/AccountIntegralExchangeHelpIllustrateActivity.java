/*
 * Shows a help page from the server. onCreate loads the page path, resolved through PhoneApi, into
 * a ProgressWebView with JavaScript on, and the back button closes the screen.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.drasator.esd.R;
import com.drasator.esd.util.PhoneApi;
import com.drasator.esd.widgets.ProgressWebView;

/**
 * e元使用和e元兑换比例说明: the site's help page in a web view, like the bank-card help screen; files the page
 * offers for download open through {@link DownloadStartListener}.
 */
public class AccountIntegralExchangeHelpIllustrateActivity extends Activity
		implements OnClickListener {

	private ProgressWebView webView;

	@Override
	public void onClick(View view) {
		// Only the back button is handled; any other clicked id does nothing.
		switch (view.getId()) {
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
		setContentView(R.layout.activity_account_integral_exchange_help_illustrate);
		webView = (ProgressWebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		// The listener is set before loadUrl, so it is already in place for any file the first
		// page load offers.
		webView.setDownloadListener(new DownloadStartListener(this));
		webView.loadUrl(PhoneApi.resolve("Phoneapp/IntegralExchange_HelpRule"));
	}

}
