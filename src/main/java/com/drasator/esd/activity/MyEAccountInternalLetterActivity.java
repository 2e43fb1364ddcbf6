/*
 * Lists the user's internal letters page by page in a pull-to-refresh list, with a full-screen
 * retry view and a footer retry button. Each request is AES-encrypted JSON posted under a tag.
 * LetterListHandler receives page results, while MarkReadHandler and DeleteLetterHandler receive
 * the two kinds of set-letter responses, each built with this activity. Tapping a letter opens its
 * details, posts a read mark and broadcasts the action that MyEAccountActivity's receiver is
 * registered for. Long-pressing asks for confirmation before a delete through
 * LetterDeleteListener.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.InternalLetter;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEAccountInternalLetterActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private TextView titleView;
	Dialog loadingDialog;
	LinearLayout progressLayout;
	LinearLayout noDataLayout;
	LinearLayout reloadLayout;
	PullToRefreshListView pullListView;
	ListView listView;
	LinearLayout footerLayout;

	private String letterListRequestTag = "Ajax_StationLetterIndex";
	/**
	 * Shared by the mark-read and delete posts; only their handlers differ.
	 */
	private String setLetterRequestTag = "Ajax_SetStationLetter";

	InternalLetterAdapter adapter;
	ArrayList<InternalLetter> letters = new ArrayList<>();
	/**
	 * Starts locked, and onRefresh locks it again before reloading page 1.
	 */
	boolean pagingLocked = true;
	/**
	 * 1-based, matching the pageindex sent in requestLetters.
	 */
	int currentPage = 1;
	int pageCount = 0;
	/**
	 * Number of letters asked for per page request.
	 */
	int pageSize = 20;
	/**
	 * Holds the letters index of the last tapped row, that is, the list position minus one.
	 */
	int selectedPosition = 0;

	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		titleView = (TextView) findViewById(R.id.tv_title);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		pullListView.setOnRefreshListener(this);
		listView = (ListView) pullListView.getRefreshableView();
		footerLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.inflate_loadmore_footer, null);
		footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		adapter = new InternalLetterAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Builds the list query; "id" is always "-1", and page size and index are sent as strings.
	 */
	final void requestLetters(int pagesize, int pageIndex) {
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "StationLetterIndex");
			object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			object.put("time", AppUtils.currentTimestamp());
			object.put("id", "-1");
			object.put("pagesize", pagesize + "");
			object.put("pageindex", pageIndex + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(object.toString()));
		sendLetterListRequest(params);
	}

	private void sendLetterListRequest(RequestParams params) {
		PhoneApi.post(letterListRequestTag, params, new LetterListHandler(this));
	}

	/**
	 * Package-visible and final so it can be called from outside this class; it posts under the
	 * same tag as the mark-read request but with a delete handler.
	 */
	final void sendSetLetterRequest(RequestParams params) {
		PhoneApi.post(setLetterRequestTag, params, new DeleteLetterHandler(this));
	}

	private void sendMarkReadRequest(RequestParams params) {
		PhoneApi.post(setLetterRequestTag, params, new MarkReadHandler(this));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull always reloads page 1, whatever page has been reached.
		pagingLocked = true;
		requestLetters(pageSize, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ll_reload:
			// Full-screen retry restarts at page 1 and swaps the reload view for the progress
			// view.
			requestLetters(pageSize, 1);
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_reload:
			footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
			footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			// Footer retry asks for the page after currentPage; currentPage itself is not changed
			// here.
			requestLetters(pageSize, currentPage + 1);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		titleView.setText("站内信");
		progressLayout.setVisibility(View.VISIBLE);
		requestLetters(pageSize, currentPage);
		// The scroll listener is attached after the first page request has been sent.
		listView.setOnScrollListener(new LetterListScrollListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 进行已读标记
		selectedPosition = position - 1;
		Intent intent = new Intent();
		intent.setClass(this, MyEAccountInternalLetterDetailsActivity.class);
		// PullToRefreshListView puts its header at list position 0, so position 1 maps to letters
		// index 0.
		intent.putExtra("id", letters.get(position - 1).getId());
		startActivity(intent);
		// Marks the opened letter read: its id goes in AllCheckValue with Status "1".
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "SetStationLetter");
			object.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			object.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			object.put("time", AppUtils.currentTimestamp());
			object.put("id", "-1");
			object.put("AllCheckValue", letters.get(position - 1).getId());
			object.put("Status", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(object.toString()));
		sendMarkReadRequest(params);
		
		// Broadcast right after posting, without waiting for the server's response.
		sendBroadcast(new Intent("com.bhe.StationLatterCount.updata"));

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除此信息");
		// The delete listener receives the raw list position, without the -1 adjustment used in
		// onItemClick.
		builder.setPositiveButton("删除", new LetterDeleteListener(this, position));
		// A null listener leaves the cancel button just closing the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
		// Consumed, so the finger-up does not also open the letter.
		return true;
	}

}
