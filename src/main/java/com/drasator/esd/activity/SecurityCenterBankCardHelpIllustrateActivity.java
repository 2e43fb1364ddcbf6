/*
 * Shows the bank card help page in a progress-reporting WebView with JavaScript enabled, resolving
 * the page address through PhoneApi. It also offers a button that opens the phone dialer with a
 * fixed number.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.drasator.esd.R;
import com.drasator.esd.util.PhoneApi;
import com.drasator.esd.widgets.ProgressWebView;

public class SecurityCenterBankCardHelpIllustrateActivity extends Activity
		implements OnClickListener {

	private ProgressWebView webView;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_call_up:
			// ACTION_DIAL only pre-fills the dialer, so the user must still confirm the call.
			// FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_bankcard_help_illustrate);
		webView = (ProgressWebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDownloadListener(new HelpIllustrateDownloadListener3(this));
		webView.loadUrl(PhoneApi.resolve("http://www.lender.example/Phoneapp/UserBank_HelpRule"));
	}

}
