/*
 * Shows the bundled HTML page borrow.html in a WebView with JavaScript enabled, a custom chrome
 * client and a custom page client; the back button closes the screen.
 */
package com.drasator.esd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drasator.esd.R;

public class ProtocolInvestActivity extends Activity implements View.OnClickListener{
	WebView webView;
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);

		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.setWebChromeClient(new ProtocolInvestChromeClient(
				this));
		// The app cache is stored in this app's cache directory.
		WebSettings webSettings = webView.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);

		// 设置缓存
		webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// UTF-8 is used for page text that does not declare its own encoding.
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.addJavascriptInterface(null, "android_js_interface");

		// Loads from the APK's assets folder, so the page works without a network connection.
		webView.loadUrl("file:///android_asset/html/borrow.html");

		// 如果不设置WebViewClient，请求会跳转系统浏览器
		webView.setWebViewClient(new ProtocolInvestWebViewClient(
				this));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; no listener is attached in onCreate, so the click must
		// be wired from the layout.
		switch (v.getId()) {
		case R.id.ibtn_back:
			this.finish();
			break;
		}
	}
}
