/*
 * Shows the membership-fee rules page from the server. The path is resolved through PhoneApi and
 * loaded into a ProgressWebView with JavaScript on, and the back button closes the screen.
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
 * 会员缴费规则说明: the site's help page in a web view, like the bank-card help screen; files the page
 * offers for download open through {@link HelpIllustrateDownloadListener2}.
 */
public class AccountPaymentDetailsHelpIllustrateActivity extends Activity
		implements OnClickListener {

	private ProgressWebView webView;

	@Override
	public void onClick(View view) {
		// Only the back button is handled here; any other view id is ignored.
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
		setContentView(R.layout.activity_account_payment_details_help_illustrate);
		webView = (ProgressWebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before the page starts loading, so any file the first page offers for
		// download goes through this listener.
		webView.setDownloadListener(new HelpIllustrateDownloadListener2(this));
		webView.loadUrl(PhoneApi.resolve("Phoneapp/UserVIP_HelpRule"));
	}

}
