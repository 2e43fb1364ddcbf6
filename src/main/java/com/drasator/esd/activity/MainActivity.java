/*
 * Runs the home screen: onCreate measures the screen, sizes the banner and statistics panels,
 * requests index data under the index action and starts the push SDK, and pull-to-refresh sends
 * the same request again. Every request is a JSON object whose text goes through AesCipher.encrypt
 * into the SendMsg parameter, and PhoneApi.post then hands it to a response handler bound to this
 * activity. A single-thread scheduler runs AutoScrollTask between onStart and onStop. setupBanners
 * binds the pager and its indicator dots to the banners list, and onResume triggers a version
 * check whenever BaseApplication.hasUpdate is set.
 */
package com.drasator.esd.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;
import com.drasator.esd.widgets.HomeButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ScrollView> {

	HomeButton investButton;
	private HomeButton accountButton, rankingButton, toolsButton, announcementButton;
	TextView earningsText, cumulativeTurnoverText, onlineDayText, yesterdayTradingText;
	PullToRefreshScrollView refreshScrollView;
	DisplayImageOptions imageOptions;
	Dialog loadingDialog;

	ScheduledExecutorService scheduler;
	ViewPager bannerPager;
	LinearLayout indicatorLayout;
	RelativeLayout slideLayout;
	private LinearLayout tradeSumLayout, dealInfoLayout;

	// Action
	private String indexInfoAction = "Ajax_GetIndexInfo";
	private String versionPushAction = "Ajax_VersionPush";

	/**
	 * currentPage starts at the first page, and banners sets both the pager's offscreen limit and
	 * the number of indicator dots in setupBanners.
	 */
	int currentPage = 0;
	ArrayList<ImageItem> banners = new ArrayList<>();

	/**
	 * Stays 0 until onCreate reads the display density, so any code that sizes views from it must
	 * run after that assignment.
	 */
	private float density = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new MainHandler(this);

	
	/**
	 * Built while the activity object is constructed, using the activity's support fragment
	 * manager; setupBanners attaches it to the pager.
	 */
	FragmentStatePagerAdapter bannerAdapter = new ImageSliderAdapter(MainActivity.this, super.getSupportFragmentManager());

	private void requestIndexInfo(RequestParams params) {
		PhoneApi.post(indexInfoAction, params, new MainDataHandler(this));
	}

	/**
	 * The dialog is non-cancelable and has only a positive button, so back and outside taps cannot
	 * dismiss it. The given url goes to UpdateDialogClickListener.
	 */
	final void showUpdateDialog(String message, final String url) {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("更新提示")
				.setMessage(message)
				.setPositiveButton("立即更新", new UpdateDialogClickListener(this, url)).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void requestVersionPush(RequestParams params) {
		PhoneApi.post(versionPushAction, params,
				new VersionCheckResponseHandler(this));
	}

	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		bannerPager = (ViewPager) findViewById(R.id.pager);
		indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator_dot);
		slideLayout = (RelativeLayout) findViewById(R.id.rl_slide);
		tradeSumLayout = (LinearLayout) findViewById(R.id.ll_tradeSum_and_time);
		dealInfoLayout = (LinearLayout) findViewById(R.id.ll_deal_info);

		refreshScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.pull_refresh_scrollview);
		refreshScrollView.setOnRefreshListener(this);

		investButton = (HomeButton) findViewById(R.id.btn_invest);
		accountButton = (HomeButton) findViewById(R.id.btn_account);
		rankingButton = (HomeButton) findViewById(R.id.btn_ranking);
		toolsButton = (HomeButton) findViewById(R.id.btn_tools);
		announcementButton = (HomeButton) findViewById(R.id.btn_announcement);

		earningsText = (TextView) findViewById(R.id.tv_earnings);
		cumulativeTurnoverText = (TextView) findViewById(R.id.tv_CumulativeTurnover);
		onlineDayText = (TextView) findViewById(R.id.tv_OnlineDay);
		yesterdayTradingText = (TextView) findViewById(R.id.tv_YesterdaysTradingAmount);

		//Set listener
		investButton.setOnHomeClick(new InvestListClickListener(this));
		accountButton.setOnHomeClick(new MyAccountClickListener(this));
		rankingButton.setOnHomeClick(new InvestRankingClickListener(this));
		toolsButton.setOnHomeClick(new EsdToolsClickListener(this));
		announcementButton.setOnHomeClick(new AnnouncementClickListener(this));

		// Both panels share the height left after subtracting 48dp and six 6dp gaps from
		// BaseApplication.screenHeight, split into twentieths: the slide gets 5 and each
		// statistics panel gets 3. With a height of 1800 px and density 3, 1800 - 144 - 108 =
		// 1548, so the slide is 387 px and each panel is 232 px after truncation.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int)((BaseApplication.screenHeight - 48 * density - 6 * density * 6) / 20 * 5));
		slideLayout.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int)((BaseApplication.screenHeight - 48 * density - 6 * density * 6) / 20 * 3));
		// The cast applies to density before the multiplication, so a density of 1.5 becomes 1 and
		// gives 6 px margins.
		params1.setMargins((int) density * 6, 0, (int) density * 6, (int) density * 6);
		tradeSumLayout.setLayoutParams(params1);
		dealInfoLayout.setLayoutParams(params1);
	}

	final void setupBanners() {
		bannerPager.setAdapter(bannerAdapter);
		// Keeps every banner page alive, so the limit grows with the size of the banners list.
		bannerPager.setOffscreenPageLimit(banners.size());
		bannerPager.setOnPageChangeListener(new ImagePageChangeListener(this));

		// indicator
		indicatorLayout.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(R.color.yellow);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (12 * getResources().getDisplayMetrics().density),
					(int) (6 * density));
			params.setMargins((int) (3 * density), 0, (int) (3 * density),
					(int) (6 * density));
			img.setLayoutParams(params);
			indicatorLayout.addView(img);
		}
		// Guards the empty-banner case, where no dot exists to highlight.
		if (indicatorLayout.getChildCount() > 0) {
			((ImageView) indicatorLayout.getChildAt(0))
					.setImageResource(R.color.red2);
		}

		// touch event
		bannerPager.setOnTouchListener(new ImageTouchListener(this));
	}

	private void checkVersion() {
		// The non-cancelable loading dialog goes up before the version request is posted, so the
		// user cannot dismiss it.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("Module", "VersionPush");
			object.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("xxx", object.toString());
		params.put("SendMsg", AesCipher.encrypt(object.toString()));
		requestVersionPush(params);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Sends the same index request as onCreate but does not show the loading dialog, leaving
		// progress to the pull-to-refresh view.
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("PageSize", "10");
			object.put("time", AppUtils.currentTimestamp());
			object.put("Num", "3");
			// Time carries the same timestamp with the text 000 appended, so a timestamp of 123
			// becomes 123000, while time keeps the raw value.
			object.put("Time", AppUtils.currentTimestamp() + "000");
			object.put("pageindex", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(object.toString()));
		requestIndexInfo(params);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// screenHeight excludes the status bar and must be set before initViews, which reads it
		// for the panel heights. density is likewise read before initViews.
		BaseApplication.screenHeight = getResources().getDisplayMetrics().heightPixels - AppUtils.getStatusBarHeight(this);
		setContentView(R.layout.activity_main);
		density = getResources().getDisplayMetrics().density;
		initViews();

		BaseApplication.getInstance().init();


		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_defalut)
				.showImageForEmptyUri(R.drawable.ic_defalut).showImageOnFail(R.drawable.ic_defalut).cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(1)).build();

		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("PageSize", "10");
			object.put("time", AppUtils.currentTimestamp());
			object.put("Num", "3");
			object.put("Time", AppUtils.currentTimestamp() + "000");
			object.put("pageindex", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("xxx", object.toString());
		// The loading dialog is shown only for this first load, not for pull-to-refresh.
		loadingDialog.show();
		params.put("SendMsg", AesCipher.encrypt(object.toString()));
		requestIndexInfo(params);

		// 初始化个推SDK
		Log.d("GetuiSdkDemo", "initializing sdk...");
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	/**
	 * 按两次返回键退出应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// lastBackPressTime starts at 0, so the first back press always shows the toast. A second
		// press within 2000 ms, or any other key, falls through to the else branch, which clears
		// the user's invest/borrow account and security center data before default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(this, "再按一次返回键退出！", Toast.LENGTH_SHORT).show();

			lastBackPressTime = System.currentTimeMillis();
		} else {
			if(BaseApplication.getInstance().userInfo != null) {
				BaseApplication.getInstance().userInfo.setInvestBorrowAccount(null);
				BaseApplication.getInstance().userInfo.setSecurityCenter(null);
			}
			return super.onKeyDown(keyCode, event);
		}

		// Returning false without calling super skips the default back handling, so the first
		// press only shows the toast.
		return false;
	}

	private long lastBackPressTime;

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("xxx", "ffffffffffffffff");
		if (BaseApplication.hasUpdate) {
			checkVersion();
			Log.e("xxx", "程序有更新2222222222  ");
		}


	}

	@Override
	public void onStart() {
		// A fresh executor is created on every start because onStop shuts down the previous one,
		// and a shut-down executor cannot be restarted. The first scroll runs 3 s after start and
		// then every 5 s.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new AutoScrollTask(this), 3, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Shutting down stops further scheduled scrolls while the activity is not visible.
		scheduler.shutdown();
		super.onStop();
	}

}
