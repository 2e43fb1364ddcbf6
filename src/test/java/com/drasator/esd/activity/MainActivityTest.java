/*
 * Builds MainActivity under Robolectric against StubServer state and checks that the home figures,
 * the banners with their indicator dots, the tile targets, pull to refresh and the version check
 * all follow that state. start() waits until the indicator has children, which happens once the
 * banners have loaded, so fields are read only after the data arrives. Tests that change the state
 * do so before starting the screen or before calling onRefresh.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.widgets.HomeButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * The home screen: its figures, banners and tiles from the server, pull to refresh, and the
 * version check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets the stub here and changes its state before building MainActivity.
		server = TestSupport.server();
	}

	/**
	 * Usable only when banners exist, since it waits for indicator dots. The test without banners
	 * waits on the earnings text instead.
	 */
	private MainActivity start(ActivityController<MainActivity> controller) throws Exception {
		final MainActivity home = controller.setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.indicatorLayout.getChildCount() > 0;
			}
		});
		return home;
	}

	/**
	 * Sends a raw down and up at (1,1) rather than performClick, so a view that reacts to touch
	 * events receives a whole gesture.
	 */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void homeShowsTheServersFiguresAndItsTilesOpenTheirScreens() throws Exception {
		MainActivity home = start(Robolectric.buildActivity(MainActivity.class));
		// Reads HomeButton's field named text by reflection, to compare the label drawn on the
		// invest tile.
		Field text = HomeButton.class.getDeclaredField("text");
		text.setAccessible(true);
		// Built from the number of seeded borrows, with exactly one of them dated today.
		assertEquals("共计" + server.state().getJSONArray("borrows").length() + "个， 今日新标1个",
				text.get(home.investButton));
		assertEquals(server.state().getJSONArray("banners").length(), home.banners.size());
		assertEquals(home.banners.size(), home.indicatorLayout.getChildCount());
		assertEquals(server.state().getJSONObject("site").getString("Earnings"),
				home.earningsText.getText().toString());
		// Fixed totals that come from the seeded data.
		assertEquals("135000.00", home.cumulativeTurnoverText.getText().toString());
		assertEquals("50000.00", home.yesterdayTradingText.getText().toString());

		Class<?>[] screens = { InvestListActivity.class, LoginActivity.class,
				InvestRankingActivity.class, ESDToolsActivity.class, AnnouncementActivity.class };
		int[] tiles = { R.id.btn_invest, R.id.btn_account, R.id.btn_ranking, R.id.btn_tools,
				R.id.btn_announcement };
		// Tile i must start screens[i]. Each check consumes the started intent, so the next one
		// starts clean.
		for (int i = 0; i < tiles.length; i++) {
			tap(home.findViewById(tiles[i]));
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void homeWithoutBannersShowsItsFiguresAndNoIndicator() throws Exception {
		server.state().put("banners", new JSONArray());
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return home.earningsText.getText().toString()
						.equals(server.state().getJSONObject("site").getString("Earnings"));
			}
		});
		// Without banners there are no indicator dots, and tapping the pager starts nothing.
		assertEquals(0, home.indicatorLayout.getChildCount());
		tap(home.bannerPager);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void pullToRefreshReloadsTheFigures() throws Exception {
		final MainActivity home = start(Robolectric.buildActivity(MainActivity.class));
		// The earnings change only after the first load. Calling onRefresh the way the pull
		// listener would must then fetch the new value.
		server.state().getJSONObject("site").put("Earnings", "1.00");
		home.onRefresh(home.refreshScrollView);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.earningsText.getText().toString().equals("1.00");
			}
		});
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialog() throws Exception {
		JSONObject version = server.state().getJSONObject("version");
		// Raises the server's VersionCode to 2, so that the check finds a newer version and shows
		// its content as the dialog message.
		version.put("VersionCode", 2).put("VersionContent", "修复了若干问题");
		start(Robolectric.buildActivity(MainActivity.class));
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了若干问题", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void noNewerVersionLeavesNoDialogOverHome() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		final MainActivity home = start(controller);
		// Back on home from another screen: only the version check runs.
		controller.pause().resume();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for the loading dialog to close ensures the version check has finished
				// before the test asserts that no alert appeared.
				return !home.loadingDialog.isShowing();
			}
		});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(home.isFinishing());
	}
}
