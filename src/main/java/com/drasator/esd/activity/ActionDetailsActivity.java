/*
 * Shows the details of one activity by loading a bundled HTML page into a JavaScript-enabled
 * WebView, while it fetches the detail data from the Ajax_ActivityDetail endpoint. The request
 * carries the "tid" extra of the launching intent and is encrypted into SendMsg. The reply goes to
 * ActionDetailsResponseHandler, bound to this activity. Tapping the reload view sends the request
 * again.
 */
package com.drasator.esd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetailsActivity extends Activity implements View.OnClickListener {
	LinearLayout llProgress, llReload;
	private TextView tvTitle;
	WebView webView;
	private String ajaxActivityDetail = "Ajax_ActivityDetail";
	JSONObject detailJson = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ll_reload:
			// The retry resends the same tid request, then swaps the reload view for the progress
			// view.
			requestDetail();
			llProgress.setVisibility(View.VISIBLE);
			llReload.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announecment_details);
		initViews();
		requestDetail();
	}

	private void requestDetail() {
		RequestParams params = new RequestParams();
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("Module", "ActivityDetail");
			jobject.put("time", AppUtils.currentTimestamp());
			// If the intent has no "tid" extra, getStringExtra returns null, and JSONObject.put
			// with a null value removes the key, so the request then carries no tid at all.
			jobject.put("tid", getIntent().getStringExtra("tid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(jobject.toString()));
		sendRequest(params);
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(ajaxActivityDetail, params, new ActionDetailsResponseHandler(ActionDetailsActivity.this));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		llProgress = (LinearLayout) findViewById(R.id.ll_progress);
		llReload = (LinearLayout) findViewById(R.id.ll_reload);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("活动详情");

		// The progress view is also given this listener, but onClick has no case for its id, so
		// clicks on it do nothing.
		llProgress.setOnClickListener(this);
		llReload.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocus();
		webView.setWebChromeClient(new ActionDetailsChromeClient(ActionDetailsActivity.this));

		// 支持执行javascript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The WebView's app cache is kept in this app's cache directory.
		settings.setAppCachePath(getCacheDir().getAbsolutePath());
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");// 默认编码为UTF-8

		webView.addJavascriptInterface(null, "myjs");
		// The page load starts here, in initViews, before onCreate sends the detail request, so
		// the two run side by side.
		webView.loadUrl("file:///android_asset/html/announcementDetail.html");
	}
}
