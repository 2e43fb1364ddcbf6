/*
 * Shows the announcement list. onCreate posts an encrypted AnnouncementList request to
 * Ajax_AnnouncementList, and AnnouncementListResponseHandler, bound to this activity, receives the
 * reply. The announcements list and the adapter are package-private so that handler can reach
 * them. Pull-to-refresh is turned off. The reload view resends the request through listParams, and
 * tapping a row opens AnnounecmentDetailsActivity with that announcement's tid.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.Announcement;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	LinearLayout llProgress, llNoData, llReload;
	PullToRefreshListView refreshListView;
	private ListView listView;
	AnnouncementAdapter adapter;
	private String ajaxAnnouncementList = "Ajax_AnnouncementList";
	ArrayList<Announcement> announcements = new ArrayList<Announcement>();

	private void initViews() {
		llProgress = (LinearLayout) findViewById(R.id.ll_progress);
		llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
		llReload=(LinearLayout) findViewById(R.id.ll_reload);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshListView.getRefreshableView();

		// All three state views get this listener, but only ll_reload has a case in onClick.
		llProgress.setOnClickListener(this);
		llNoData.setOnClickListener(this);
		llReload.setOnClickListener(this);

		adapter = new AnnouncementAdapter(AnnouncementActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The list mode is set to DISABLED in onCreate, so no pull gesture reaches this callback.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
			// The retry builds fresh parameters, so the timestamp is new, then swaps the reload
			// view for the progress view.
			case R.id.ll_reload:
				sendRequest(listParams());
				llProgress.setVisibility(View.VISIBLE);
				llReload.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		refreshListView.setOnRefreshListener(this);
		llProgress.setVisibility(View.VISIBLE);
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// These are the same fields listParams builds: the module name and the current timestamp,
		// encrypted into SendMsg.
		RequestParams params = new RequestParams();
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("Module", "AnnouncementList");
			jobject.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(jobject.toString()));
		sendRequest(params);
	}

	/**
	 * The list request's parameters, the same as the first load sends.
	 */
	private RequestParams listParams() {
		RequestParams params = new RequestParams();
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("Module", "AnnouncementList");
			jobject.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(jobject.toString()));
		return params;
	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(ajaxAnnouncementList, params, new AnnouncementListResponseHandler(AnnouncementActivity.this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, AnnounecmentDetailsActivity.class);
		// Position counts one row ahead of the first announcement, so position 1 maps to
		// announcements.get(0). The tid is passed as the detail screen's "tid" extra.
		intent.putExtra("tid", announcements.get(position - 1).getTid());
		startActivity(intent);
	}

}
