/*
 * Drives the account screens in Robolectric against a StubServer whose JSON state both feeds the
 * screens and is checked after each action. Each test first calls signIn, which logs the seeded
 * user in and copies that user's account figures from server state onto the UserInfo. It then
 * builds an activity, clicks or drags its views, and reads the next started intent through next
 * and classOf to see which screen would open. Results that arrive only after the server answers,
 * such as the avatar upload, the fund totals and the refresh, are waited for with
 * TestSupport.await conditions rather than asserted right after the click. MediaProvider is
 * registered under the media store authority only in the avatar test, where it answers the
 * provider call made on the camera path.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.domain.SecurityCenter;
import com.drasator.esd.domain.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * The account overview (AccountActivity), its avatar upload, the fund summary, the help pages,
 * the arc menu, and the my-e-account links that open these screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountOverviewTest {

	/**
	 * A fresh server from setUp for every test; tests both read and change its state() JSON
	 * directly.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so no test depends on state changed by another.
		server = TestSupport.server();
	}

	/**
	 * zhangsan logged in, with the figures the my-e-account screen's funds request puts on the
	 * user (membership, points, e元, balance) and a set trade password, read from the server.
	 */
	static UserInfo signIn(StubServer server) throws Exception {
		// The figures below are copied by hand because the Javadoc ties them to the my-e-account
		// funds request, which this sign-in does not make; for example, the overview's points line
		// "3000 分" comes from Integral_Use.
		UserInfo user = TestSupport.login("zhangsan");
		// accounts is keyed by user id, and the logged-in user is "1001", which is the key the
		// avatar test reads back.
		JSONObject account = server.state().getJSONObject("accounts").getJSONObject(user.getUserId());
		user.setVIPStatus(account.getString("VIP_Status"));
		user.setVIPStopTime(account.getString("VIP_Stop_Time"));
		user.setIntegralUse(account.getString("Integral_Use"));
		user.seteMoney(account.getString("eMoney_Use"));
		// The balance comes from the first entry of users and not from accounts, so this assumes
		// the logged-in user is users[0]; the fund test relies on the same entry when it changes
		// Use_Money.
		user.setUseMoney(server.state().getJSONArray("users").getJSONObject(0).getString("Use_Money"));
		SecurityCenter securityCenter = new SecurityCenter();
		// State "1" is what the Javadoc calls a set trade password.
		securityCenter.setTradePasswordState("1");
		user.setSecurityCenter(securityCenter);
		return user;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Class<?> next(Activity activity) {
		// Robolectric removes the intent from the started queue, so repeated calls return
		// successive starts and return null once none are left; the arc menu test reads two starts
		// from one click this way.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : classOf(intent);
	}

	static Class<?> classOf(Intent intent) {
		try {
			// The checked exception is turned into an AssertionError, so a screen class that
			// cannot be found fails the test instead of needing a throws clause.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger pulling the view down from its top and letting go. */
	static void pull(View view) {
		// Down at y=10, then moves at y=30, 50 … 1490 (74 steps of 20, because 1510 would pass
		// 1500), then up at 1500; every event has time 0, x=50 and no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 1500; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 1500, 0));
	}

	/** The phone's media provider, which saves the camera's file:// output for the older target. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returns true so the provider counts as loaded; the other methods are inert and
			// return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void overviewShowsTheMemberAndItsLinksOpenTheirScreens() throws Exception {
		// The returned user is discarded; only the figures signIn puts on the logged-in user
		// matter here.
		signIn(server);
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertEquals("zhangsan", text(account, R.id.tv_username));
		// The expected line joins the VIP label, the date StubServer.day(200) and a renew suffix,
		// so VIP_Stop_Time in server state must equal that same day string.
		assertEquals("VIP会员 " + StubServer.day(200) + "到期[续费]", text(account, R.id.tv_member_type));
		assertEquals("3000 分", text(account, R.id.tv_account_integral));
		// The e元 amount is expected with two decimals.
		assertEquals("120.00 e元", text(account, R.id.tv_e_balance));

		// links and screens are parallel arrays: clicking links[i] must start screens[i]. Because
		// next consumes each intent, every iteration sees only its own start.
		int[] links = { R.id.ll_member_type, R.id.ll_account_integral, R.id.ll_e_balance };
		Class<?>[] screens = { AccountPaymentDetailsActivity.class, AccountIntegralActivity.class,
				AccountEYuanActivity.class };
		for (int i = 0; i < links.length; i++) {
			account.findViewById(links[i]).performClick();
			assertEquals(screens[i], next(account));
		}
	}

	@Test
	public void myEAccountOpensTheAccountScreens() throws Exception {
		signIn(server);
		MyEAccountActivity myAccount = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		// Same parallel-array check, from the my-e-account screen.
		int[] links = { R.id.ll_account, R.id.ll_account_fund, R.id.ll_e_bag };
		Class<?>[] screens = { AccountActivity.class, AccountFundActivity.class, MyEBagActivity.class };
		for (int i = 0; i < links.length; i++) {
			myAccount.findViewById(links[i]).performClick();
			assertEquals(screens[i], next(myAccount));
		}
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedUploadedAndShownWithTheLevelWhenTheAccountOpensAgain() throws Exception {
		final UserInfo user = signIn(server);
		// Registered before the account screen is built, so the provider is in place when the
		// camera path calls it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

		// The first round takes the camera item (1) and the second takes the gallery item (0).
		// Both must produce a crop intent, but only the second crop's result is fed back.
		account.findViewById(R.id.ll_portrait).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改头像", shadowOf(chooser).getTitle().toString());
		shadowOf(chooser).clickOnItem(1);
		Intent camera = shadowOf(account).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera must write to test.jpg in the external cache dir.
		assertEquals(new File(account.getExternalCacheDir(), "test.jpg"), new File(photo.getPath()));
		// The camera result carries no data, so the crop intent has to be built from the
		// EXTRA_OUTPUT path, which the next asserts check.
		shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(account).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo.getPath(), crop.getData().getPath());

		account.findViewById(R.id.ll_portrait).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(account).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result carries the picked content Uri, and the crop must use it unchanged.
		shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(account).getNextStartedActivity();
		assertEquals(picked, crop.getData());

		// A 200x200 bitmap in the "data" extra stands for the crop screen's output.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The upload finishes after the result is handled; the user's image becomes an http URL
		// only once the server has accepted the file.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.getUserImage().startsWith("http");
			}
		});
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		String url = user.getUserImage();
		assertEquals(url, BaseApplication.getInstance().userStore.getPortraitUrl());
		// The server keeps the file under the URL's last path segment: a URL ending "/abc.jpg" is
		// looked up as "abc.jpg", must be non-empty, and account "1001" must then hold UserImage
		// "download/abc.jpg".
		assertTrue(server.getFile(url.substring(url.lastIndexOf('/') + 1)).length > 0);
		assertEquals("download/" + url.substring(url.lastIndexOf('/') + 1),
				server.state().getJSONObject("accounts").getJSONObject("1001").getString("UserImage"));

		// home, then the account again: my e-account's funds request gives the avatar and the level
		final MyEAccountActivity myAccount = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.getUserLeverImage() != null;
			}
		});
		assertEquals(url, user.getUserImage());
		myAccount.findViewById(R.id.ll_account).performClick();
		// The account screen is built from the intent my e-account actually started, so it gets
		// the same extras as it would on the real path.
		final AccountActivity again = Robolectric.buildActivity(AccountActivity.class,
				shadowOf(myAccount).getNextStartedActivity()).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both images load after the screen is set up, so the test waits for the level and
				// portrait drawables instead of checking them at once.
				return ((ImageView) again.findViewById(R.id.iv_integrity_level)).getDrawable() != null
						&& ((ImageView) again.findViewById(R.id.iv_portrait)).getDrawable() != null;
			}
		});
	}

	@Test
	public void fundSummaryShowsTheServersTotalsTabsAndRefresh() throws Exception {
		signIn(server);
		// The totals arrive from the server, so the test waits until the sum text is no longer
		// empty.
		final AccountFundActivity fund = Robolectric.buildActivity(AccountFundActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(fund, R.id.tv_account_sum).length() > 0;
			}
		});
		// 80000 balance + 1000 frozen + 45600 to come in
		assertEquals("￥126600.00", text(fund, R.id.tv_account_sum));
		assertEquals("￥80000.00", text(fund, R.id.tv_available_balance));
		assertEquals("￥1000.00", text(fund, R.id.tv_freeze_money));
		assertEquals("￥100000.00", text(fund, R.id.textView1));
		// The expected date is StubServer.day(12) from server state, not a fixed string.
		assertEquals(StubServer.day(12), text(fund, R.id.textView6));
		assertEquals("￥0.00", text(fund, R.id.textView10));

		((RadioButton) fund.findViewById(R.id.radioButton2)).setChecked(true);
		// The two radio buttons swap which of the two panels is visible.
		assertEquals(View.VISIBLE, fund.findViewById(R.id.ll_borrow_account).getVisibility());
		assertEquals(View.GONE, fund.findViewById(R.id.ll_fund_account).getVisibility());
		((RadioButton) fund.findViewById(R.id.radioButton1)).setChecked(true);
		assertEquals(View.VISIBLE, fund.findViewById(R.id.ll_fund_account).getVisibility());

		// The balance in server state moves from 80000.00 to 79000.00, so a successful refresh
		// shows a different figure.
		server.state().getJSONArray("users").getJSONObject(0).put("Use_Money", "79000.00");
		// The refresh is started by dragging the scroll view down, not by a button.
		pull(fund.refreshScrollView);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(fund, R.id.tv_available_balance).equals("￥79000.00");
			}
		});
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		// Refreshing also writes the new balance into the application's userInfo, not just into
		// the view.
		assertEquals("79000.00", BaseApplication.getInstance().userInfo.getUseMoney());

		fund.findViewById(R.id.btn_fund_record).performClick();
		assertEquals(AccountFundRecordActivity.class, next(fund));
	}

	@Test
	public void helpPagesLoadTheServersPages() throws Exception {
		signIn(server);
		// screens and titles are parallel arrays: page i must carry titles[i].
		Class<?>[] screens = { AccountIntegralHelpIllustrateActivity.class,
				AccountIntegralExchangeHelpIllustrateActivity.class,
				AccountPaymentDetailsHelpIllustrateActivity.class };
		String[] titles = { "积分说明", "e元使用和e元兑换比例", "会员缴费规则" };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity help = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
			// The shadow WebView only records the URL it was asked to load, so the test fetches
			// the page from the server itself.
			String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
			assertTrue(url, url.startsWith(server.baseUrl()));
			InputStream in = new URL(url).openStream();
			// The \A delimiter makes the whole stream one token; an empty response would throw
			// NoSuchElementException.
			String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			in.close();
			assertTrue(page, page.contains("<title>" + titles[i] + "</title>"));
		}
	}

	@Test
	public void arcMenuGoesHomeToInvestingOrBackToTheAccount() throws Exception {
		signIn(server);
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		MenuItemView menu = (MenuItemView) account.findViewById(R.id.myViewLB);
		// The first menu item stays hidden until the plus button opens the menu.
		assertEquals(View.GONE, menu.getChildAt(0).getVisibility());
		account.findViewById(R.id.imgPlusLB).performClick();
		assertEquals(View.VISIBLE, menu.getChildAt(0).getVisibility());
		menu.getChildAt(0).performClick();
		assertEquals(MainActivity.class, next(account));
		// The second item starts two screens, InvestListActivity first and then MainActivity, and
		// the next two reads rely on that order.
		menu.getChildAt(1).performClick();
		assertEquals(InvestListActivity.class, next(account));
		assertEquals(MainActivity.class, next(account));
		menu.getChildAt(2).performClick();
		// The third item on the account screen finishes it rather than starting anything.
		assertTrue(account.isFinishing());

		MyEBagActivity bag = Robolectric.buildActivity(MyEBagActivity.class).setup().get();
		// On the e-bag screen the third item instead starts my e-account and then home, and the
		// user stays logged in.
		bag.findViewById(R.id.imgPlusLB).performClick();
		((MenuItemView) bag.findViewById(R.id.myViewLB)).getChildAt(2).performClick();
		assertEquals(MyEAccountActivity.class, next(bag));
		assertEquals(MainActivity.class, next(bag));
		assertNotNull(BaseApplication.getInstance().userInfo);
	}
}
