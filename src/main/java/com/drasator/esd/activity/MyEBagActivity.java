/*
 * Shows the logged-in user's task and award log as a pull-to-refresh list with paged loading, plus
 * a floating arc menu for navigation. Each server call builds a JSON object with a module name,
 * timestamp, user id and Guid, encrypts it with AesCipher into the "SendMsg" parameter, and posts
 * it through PhoneApi with a handler object that is given this activity. The handlers share the
 * activity's list state: items, adapter, pageIndex, loadedTypes and clickedPosition. onCreate
 * starts the first page request and the task-type request together, before the arc menu is built.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEBagActivity extends Activity implements View.OnClickListener,
		MenuItemSelectListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Floating button that opens and closes the arc menu; it gets both a click listener and a
	 * separate touch listener.
	 */
	private ImageView plusButton;

	// 任务日志列表接口
	private String taskLogKey = "Ajax_NewerTaskLog";
	// 新手领取奖励
	private String receiveAwardKey = "Ajax_ReceiveAward";
	// 综合口令券使用接口
	private String tasteTicketKey = "Ajax_newertasktasteticke";
	// 任务分类接口名称
	private String taskTypeKey = "Ajax_GetNewerTaskType";

	// 任务分类
	String[] typeNames;

	/**
	 * Task types already received; while it is empty, a refresh or a full reload asks for the
	 * types again.
	 */
	Map<String, String> loadedTypes = new HashMap<String, String>();
	// 临时保存
	Map<String, String> extras = new HashMap<String, String>();

	PullToRefreshListView pullListView;
	ListView listView;

	LinearLayout footerLayout;
	Spinner spinner;

	boolean skipTypeSelection = true;
	boolean isLoading = true;
	Dialog loadingDialog;

	LinearLayout progressLayout;
	LinearLayout noDataLayout;
	LinearLayout reloadLayout;

	/**
	 * Rows requested per page, sent to the server as the string "10".
	 */
	private int pageSize = 10;
	/**
	 * Highest page loaded so far; the footer's retry button asks for pageIndex + 1.
	 */
	int pageIndex = 0;
	int pageCount = 0;

	/**
	 * Selected task type filter; while it is null, JSONObject.put drops the "typeid" key, so the
	 * request carries no type filter.
	 */
	String typeId = null;
	AwardAdapter adapter;
	ArrayList<AwardItem> items = new ArrayList<AwardItem>();

	// 点击到那一项
	int clickedPosition = 0;

	AdapterView.OnItemSelectedListener typeSelectedListener = new BagTypeSelectedListener(this);

	/**
	 * Adds the three icons to menuView in the order home, invest, account, which matches positions
	 * 0, 1 and 2 in onItemSelected; menuView must be assigned before this is called.
	 */
	private void initArcMenu() {
		ImageView item1 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item1.setBackgroundResource(R.drawable.ic_menu_home);

		ImageView item2 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item2.setBackgroundResource(R.drawable.ic_menu_invest);

		ImageView item3 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item3.setBackgroundResource(R.drawable.ic_menu_account);
		menuView.addView(item1);
		menuView.addView(item2);
		menuView.addView(item3);
	}

	/**
	 * Each request gets a new BagListHandler bound to this activity, so responses are not matched
	 * to the request that caused them.
	 */
	private void requestTaskLog(RequestParams params) {
		PhoneApi.post(taskLogKey, params,
				new BagListHandler(this));
	}

	private void requestTaskTypes() {
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();

		try {
			jo.put("Module", "GetNewerTaskType");
			jo.put("time", AppUtils.currentTimestamp());
			jo.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			jo.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("SendMsg", AesCipher.encrypt(jo.toString()));

		requestTaskType(params);
	}

	/**
	 * The parameter hides the pageIndex field, so this call never changes the field; for example
	 * loadTaskLog(3) with pageSize 10 asks for rows from page 3 and leaves pageIndex as it was.
	 */
	void loadTaskLog(int pageIndex) {
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();

		try {
			jo.put("Module", "NewerTaskLog");
			jo.put("time", AppUtils.currentTimestamp());
			jo.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			jo.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			jo.put("pagesize", pageSize + "");
			jo.put("pageindex", pageIndex + "");
			jo.put("typeid", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("SendMsg", AesCipher.encrypt(jo.toString()));

		requestTaskLog(params);

		// Set after the post is issued, so isLoading is already true when the caller returns.
		isLoading = true;

	}

	void requestReceiveAward(RequestParams params) {
		PhoneApi.post(receiveAwardKey, params,
				new AwardExchangeHandler(this));
	}

	/**
	 * The footer is inflated here and wired to its retry button, but it is not attached to the
	 * list in this method.
	 */
	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);

		spinner = (Spinner) findViewById(R.id.spinner1);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = pullListView.getRefreshableView();

		// Load-more footer view
		footerLayout = (LinearLayout) LinearLayout.inflate(MyEBagActivity.this,
				R.layout.inflate_loadmore_footer, null);
		footerLayout.findViewById(R.id.btn_reload).setOnClickListener(this);
		listView.setDividerHeight(0);

		// The progress, no-data and reload panels all route clicks to onClick, but only ll_reload
		// has a case there.
		progressLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);

		adapter = new AwardAdapter(this);

		listView.setAdapter(adapter);

		listView.setOnScrollListener(new BagScrollListener(
				this));

	}

	final void requestTasteTicket(RequestParams params) {
		PhoneApi.post(tasteTicketKey, params, new AwardUseHandler(this));
	}

	private void requestTaskType(RequestParams params) {
		PhoneApi.post(taskTypeKey, params, new AwardTypeHandler(
				this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ebag);
		BaseApplication.getInstance().addActivity(this);

		initViews();

		pullListView.setOnRefreshListener(this);

		// The progress panel is shown before the first page is requested, so the screen is never
		// blank while waiting.
		progressLayout.setVisibility(View.VISIBLE);
		loadTaskLog(1);
		requestTaskTypes();

		// ArcMenu code
		menuView = (MenuItemView) findViewById(R.id.myViewLB);
		menuView.setPosition(3);
		menuView.setRadius(90);

		plusButton = (ImageView) findViewById(R.id.imgPlusLB);
		plusButton.setOnClickListener(this);
		plusButton.setOnTouchListener(new BagTouchListener(this));

		// Must come after menuView is looked up, because initArcMenu adds its icons to it.
		initArcMenu();
	}

	/**
	 * Position 0 opens the main screen; position 1 starts the main screen with the invest list
	 * stacked on top, so Back from the list lands on main; position 2 opens login or the account
	 * screen depending on whether a user is set.
	 */
	@Override
	public void onItemSelected(int menuPosition) {
		Intent un = null;
		switch (menuPosition) {
		case 0:
			Log.e("xxx", String.valueOf(menuPosition));
			un = new Intent();
			un.setClass(MyEBagActivity.this, MainActivity.class);
			startActivities(new Intent[] { un });
			break;
		case 1:
			un = new Intent();
			un.setClass(MyEBagActivity.this, MainActivity.class);
			Intent investintent = new Intent();
			investintent.setClass(MyEBagActivity.this, InvestListActivity.class);
			startActivities(new Intent[] { un, investintent });
			break;
		case 2:
			// Without a logged-in user, the account item opens login with nextActivityClass cleared.
			if (BaseApplication.getInstance().userInfo == null) {
				BaseApplication.getInstance().nextActivityClass = null;
				Intent intent = new Intent();
				intent.setClass(MyEBagActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open,
						android.R.anim.fade_out);
			} else {
				un = new Intent();
				un.setClass(MyEBagActivity.this, MainActivity.class);

				Intent intent = new Intent();
				intent.setClass(MyEBagActivity.this, MyEAccountActivity.class);

				startActivities(new Intent[] { un, intent });

			}
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull always restarts from page 1 and asks for types only if none have arrived yet.
		loadTaskLog(1);
		if (loadedTypes.size() == 0)
			requestTaskTypes();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the menu's first item is visible, any finger lift anywhere simulates a plus-button
		// click, which toggles the menu closed; the event is still passed on, so the view under
		// the finger also receives it.
		if (event.getAction() == MotionEvent.ACTION_UP && menuEnabled) {
			if (menuView.getChildAt(0).getVisibility() == View.VISIBLE) {
				onClick(plusButton);
			}
			Log.e("xxx", "0000000000000");
		}

		return super.dispatchTouchEvent(event);
	}

	boolean menuEnabled = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK changes the row; both statuses become "1" and the adapter redraws,
		// without reloading from the server.
		if (resultCode == Activity.RESULT_OK) {
			items.get(clickedPosition).receiveStatus = "1";
			items.get(clickedPosition).useStatus = "1";

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			this.finish();
			break;
		case R.id.ll_reload:
			// Full reload from page 1, swapping the error panel for the progress panel.
			loadTaskLog(1);
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
			if (loadedTypes.size() == 0)
				requestTaskTypes();
			break;
		case R.id.btn_reload:
			// Shows the footer spinner and hides its retry row before requesting the next page.
			footerLayout.findViewById(R.id.ll_loading).setVisibility(
					View.VISIBLE);
			footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
			loadTaskLog(pageIndex + 1);
			break;
		case R.id.imgPlusLB:
			// Rotate the plus icon
			MenuAnimations.rotateView(plusButton, 0, 270, 300);
			MenuAnimations.toggleMenu(MyEBagActivity.this, menuView, 300);
			break;
		}
	}

	private MenuItemView menuView;

}
