/*
 * Shows one announcement by loading a bundled HTML page into a JavaScript-enabled WebView, while
 * it fetches the detail data from Ajax_AnnouncementDetail. The request is keyed by the "tid" extra
 * of the launching intent and encrypted into SendMsg. AnnouncementDetailsResponseHandler, bound to
 * this activity, receives the reply, and the package-private webView, detailJson and state views
 * are the fields it can reach. Tapping the reload view resends the request.
 */
package com.drasator.esd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounecmentDetailsActivity extends Activity implements View.OnClickListener {
	LinearLayout llProgress, llReload;
	WebView webView;
	private String ajaxAnnouncementDetail = "Ajax_AnnouncementDetail";
	JSONObject detailJson = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ll_reload:
			// The request is resent first, then the progress view replaces the reload view.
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
			jobject.put("Module", "AnnouncementDetail");
			jobject.put("time", AppUtils.currentTimestamp());
			// Without a "tid" extra the value is null, and JSONObject.put with null removes the
			// key, so no tid is sent.
			jobject.put("tid", getIntent().getStringExtra("tid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(jobject.toString()));
		sendRequest(params);
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(ajaxAnnouncementDetail, params, new AnnouncementDetailsResponseHandler(AnnounecmentDetailsActivity.this));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		llProgress = (LinearLayout) findViewById(R.id.ll_progress);
		llReload = (LinearLayout) findViewById(R.id.ll_reload);

		// Only ll_reload has a case in onClick, so taps on the progress view are ignored.
		llProgress.setOnClickListener(this);
		llReload.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);

		webView.requestFocus();
		webView.setWebChromeClient(new AnnouncementDetailsChromeClient(AnnounecmentDetailsActivity.this));

		// 支持执行javascript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCachePath(getCacheDir().getAbsolutePath());
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");// 默认编码为UTF-8

		webView.addJavascriptInterface(null, "myjs");
		// The bundled page starts loading during initViews, before onCreate sends the detail
		// request.
		webView.loadUrl("file:///android_asset/html/announcementDetail.html");
	}
}
