/*
 * Shows the About Us page in a progress web view with JavaScript on and a download listener
 * attached, loading an address passed through PhoneApi.resolve. A call button opens the dialer
 * with a fixed support number, and the back button closes the screen.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.drasator.esd.R;
import com.drasator.esd.util.PhoneApi;
import com.drasator.esd.widgets.ProgressWebView;

public class SettingsAboutUsActivity extends Activity implements View.OnClickListener {

	private ProgressWebView webView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			this.finish();
			break;
		case R.id.btn_call_up:
			// ACTION_DIAL only fills in the dialer; the user still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));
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
		setContentView(R.layout.activity_settings_about_us);
		webView = (ProgressWebView) findViewById(R.id.webView);
		// Focus is requested so the web view can receive input as soon as the page loads.
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDownloadListener(new AboutUsDownloadListener(this));
		webView.loadUrl(PhoneApi.resolve("http://www.lender.example/Phoneapp/AboutMe_HelpRule"));
	}

}
