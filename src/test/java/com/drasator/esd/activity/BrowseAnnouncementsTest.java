/*
 * Tests the announcement list reached from the home screen's tile, the details page a row opens,
 * and the list's empty and failure states, against the StubServer. openFromHome builds
 * MainActivity, touches the tile and starts AnnouncementActivity from the intent it recorded. The
 * tests then read the activity's fields (announcements, refreshListView, llNoData, llReload,
 * llProgress) directly, and change the server's "announcements" array to get the empty and failing
 * answers.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/** The home screen's announcement tile: the list, a row's details page, no data, retry. */
@RunWith(RobolectricTestRunner.class)
public class BrowseAnnouncementsTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server state, so emptying or breaking the announcements affects
		// only that test.
		server = TestSupport.server();
	}

	/** Taps the home tile and starts the screen it opens. */
	private AnnouncementActivity openFromHome() throws Exception {
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tile = home.findViewById(R.id.btn_announcement);
		// The tile is driven by a raw down/up touch pair at (1,1) rather than performClick, and
		// Robolectric only records the activity it starts, so the recorded intent is built by hand
		// on the next line.
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();
	}

	/**
	 * Polls until the view reaches the given visibility, so the checks wait for the server's
	 * answer.
	 */
	private static void await(final View view, final int visibility) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == visibility;
			}
		});
	}

	@Test
	public void theListShowsTheAnnouncementsAndARowOpensItsDetails() throws Exception {
		final AnnouncementActivity list = openFromHome();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list is loaded once all three announcements from the shared data are in the
				// activity's list.
				return list.announcements.size() == 3;
			}
		});
		ListView listView = list.refreshListView.getRefreshableView();
		// Newest first, after the pull-to-refresh header row.
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("元旦假期还款安排", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("2014-12-29", ((TextView) row.findViewById(R.id.textView2)).getText().toString());

		// Position 1 is the first announcement, as the header sits at position 0.
		listView.performItemClick(row, 1, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(AnnounecmentDetailsActivity.class.getName(), intent.getComponent().getClassName());
		final AnnounecmentDetailsActivity details = Robolectric.buildActivity(AnnounecmentDetailsActivity.class, intent)
				.setup().get();
		// The web view becomes visible only once the details have loaded.
		await(details.webView, View.VISIBLE);
		// The page the web view loaded first defines the script the data is handed to.
		Scanner page = new Scanner(details.getAssets().open("html/announcementDetail.html"), "UTF-8");
		// The asset is read whole (the "\A" delimiter gives one token) to confirm that the page
		// defines the initContent function the script calls.
		assertTrue(page.useDelimiter("\\A").next().contains("function initContent(obj)"));
		assertEquals("503", details.detailJson.getString("tid"));
		String script = shadowOf(details.webView).getLastLoadedUrl();
		assertTrue(script, script.startsWith("javascript:initContent({"));
		// The JSON argument is cut out by dropping the "javascript:initContent(" prefix and the
		// closing parenthesis, then parsed to check subject and message.
		JSONObject shown = new JSONObject(script.substring("javascript:initContent(".length(), script.length() - 1));
		assertEquals("元旦假期还款安排", shown.getString("subject"));
		assertTrue(shown.getString("message").contains("回款将于当日到账"));
	}

	@Test
	public void noAnnouncementsShowTheNoDataView() throws Exception {
		server.state().put("announcements", new JSONArray());
		AnnouncementActivity list = openFromHome();
		await(list.llNoData, View.VISIBLE);
		// An empty list hides the pull-to-refresh list instead of showing it with no rows.
		assertEquals(View.GONE, list.refreshListView.getVisibility());
	}

	@Test
	public void afterAFailureTheRetrySendsTheFirstRequestAgain() throws Exception {
		// An announcement the server can't read makes it fail (HTTP 500).
		JSONArray announcements = server.state().getJSONArray("announcements");
		server.state().put("announcements", new JSONArray().put("broken"));
		final AnnouncementActivity list = openFromHome();
		await(list.llReload, View.VISIBLE);
		// Restoring the data before the click makes the retried request succeed.
		server.state().put("announcements", announcements);
		list.llReload.performClick();
		// The progress view shows as soon as the retry is clicked, before any answer comes back.
		assertEquals(View.VISIBLE, list.llProgress.getVisibility());
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.announcements.size() == 3;
			}
		});
		// A successful retry hides the reload view again.
		assertEquals(View.GONE, list.llReload.getVisibility());
	}
}
