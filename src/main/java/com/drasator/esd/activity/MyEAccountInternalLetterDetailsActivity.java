/*
 * Shows one internal letter in a WebView that loads a bundled HTML page. Once the views are set
 * up, it posts an AES-encrypted JSON request naming the user, the current time and the letter id
 * from the launching intent. The response goes to LetterDetailHandler, which is built with this
 * activity. The reload layout shows the progress layout, hides itself and sends the same request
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

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEAccountInternalLetterDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Endpoint name passed to PhoneApi.post on the first load and on every reload.
	 */
	private String ajaxName = "Ajax_StationLetter";
	JSONObject detailData = null;
	LinearLayout progressLayout;
	LinearLayout reloadLayout;
	WebView webView;

	/**
	 * 加载数据
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		
		//加密
		JSONObject json = new JSONObject();
		// If a put fails, the catch only prints the trace, and the partly filled object is still
		// encrypted and sent below.
		try {
			json.put("Module", "StationLetter");
			json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			json.put("time", AppUtils.currentTimestamp());
			// The letter id is read from the intent on every call, so a reload always asks for the
			// same letter the activity was opened with.
			json.put("id", getIntent().getStringExtra("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The whole JSON string is encrypted as one value and sent as the single SendMsg
		// parameter.
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		sendRequest(params);
	}
	
	/**
	 * api请求
	 */
	private void sendRequest(RequestParams params) {
		// Each request gets a fresh handler, so two quick reloads have two handlers waiting.
		PhoneApi.post(ajaxName, params, new LetterDetailHandler(this));
	}

	/**
	 * 初始空间
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		// Both layouts use this activity as listener, but onClick only acts on ll_reload, so taps
		// on the progress layout fall to the default case and do nothing.
		progressLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocus();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCachePath(getCacheDir().getAbsolutePath());
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");//设置字符编码 
		webView.addJavascriptInterface(null, "myjs");
		webView.loadUrl("file:///android_asset/html/internalLetterDetail.html");
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ll_reload:
			// Progress is shown before the request so the user sees it running again.
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before loadData, so the views already exist when the handler receives the
		// reply.
		setContentView(R.layout.activity_announecment_details);
		// 初始化布局变量
		initView();
		// 加载数据
		loadData();
	}

}
