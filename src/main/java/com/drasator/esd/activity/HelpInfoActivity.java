/*
 * Loads the invest help path, resolved through PhoneApi, into a ProgressWebView with JavaScript
 * enabled, and finishes the activity on the back button.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drasator.esd.R;
import com.drasator.esd.util.PhoneApi;
import com.drasator.esd.widgets.ProgressWebView;

/**
 * The borrow list's help page: the site's invest help rules in a web view. Links to files are
 * handed to the browser by HelpInfoDownloadListener.
 */
public class HelpInfoActivity extends Activity implements View.OnClickListener {

	private ProgressWebView webView;

	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.ibtn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_info);
		webView = (ProgressWebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		// Set before loadUrl, so files offered by the first page already go through this listener.
		webView.setDownloadListener(new HelpInfoDownloadListener(this));
		webView.loadUrl(PhoneApi.resolve("Phoneapp/Invest_HelpRule"));
	}

}
