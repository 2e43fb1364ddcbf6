/*
 * Displays a local HTML asset in a WebView with JavaScript on, a chrome client and a plain
 * WebViewClient, and closes on the back button.
 */
package com.drasator.esd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasator.esd.R;

/**
 * Shows the registration agreement, the bundled register.html asset, in a WebView.
 */
public class ProtocolRegiestActivity extends Activity implements View.OnClickListener {
	WebView webView;

	/**
	 * The lint warning about enabling JavaScript is suppressed; the page loaded is a file bundled
	 * with the app.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol_regiest);

		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.setWebChromeClient(new ProtocolRegisterChromeClient(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Used to decode the page whenever it declares no charset of its own.
		webSettings.setDefaultTextEncodingName("utf-8");
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("file:///android_asset/html/register.html");
	}

	@Override
	public void onClick(View v) {
		// There is no default branch, so other ids fall through with no effect.
		switch (v.getId()) {
		case R.id.ibtn_back:
			this.finish();
			break;
		}
	}
}
