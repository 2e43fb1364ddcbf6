/*
 * Builds the broadcast the push service sends (action 10001 with a JSON payload) and hands it to
 * every receiver the manifest declares for that action. It then finds the notification that was
 * newly posted and reads the intent behind its content PendingIntent to check which screen and id
 * it opens. The tests vary the payload type, the push setting, and whether the process reports
 * background importance with a saved gesture, which routes the tap through the unlock screen. Each
 * test starts from TestSupport.server(), whose state supplies the data checked on the opened
 * screen.
 */
package com.drasator.esd.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.activity.ActionDetailsActivity;
import com.drasator.esd.activity.AnnounecmentDetailsActivity;
import com.drasator.esd.activity.ProjectDetailsActivity;
import com.drasator.esd.lock.Cell;
import com.drasator.esd.lock.LockPatternView;
import com.drasator.esd.lock.UnlockGesturePasswordActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/** Push messages, sent as the push service sends them, become notifications that open their item. */
@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {

	private StubServer server;
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		// The stub server's state supplies the activity subject that the opened details screen
		// must show.
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The push service's broadcast (action 10001, the JSON payload); returns the notification it posted. */
	private Notification push(String type, String id, String title) throws Exception {
		// Snapshot of what is already posted, so the notification this push adds can be told
		// apart.
		List<Notification> before = shadowOf(notifications).getAllNotifications();
		JSONObject data = new JSONObject().put("Title", title).put("Detail", title + "，点击查看")
				.put("Prompt", title).put("id", id);
		Intent intent = new Intent("com.igexin.sdk.action.esd");
		intent.putExtra("action", 10001);
		// The payload is the JSON {Type, Data} as UTF-8 bytes; Data carries the title, detail,
		// prompt and item id.
		intent.putExtra("payload", new JSONObject().put("Type", type).put("Data", data).toString().getBytes("UTF-8"));
		// Delivered as the system does to the receivers the manifest declares for the action.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
		}
		// Runs whatever the receivers posted to the main thread before the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the first notification absent from the snapshot, or null when the push posted
		// nothing.
		for (Notification posted : shadowOf(notifications).getAllNotifications()) {
			if (!before.contains(posted)) {
				return posted;
			}
		}
		return null;
	}

	private static Intent opens(Notification notification) {
		// The intent wrapped in the notification's PendingIntent, which is the screen a tap would
		// open.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void eachNotificationOpensItsOwnItem() throws Exception {
		Notification first = push("AnnouncementDetail", "101", "平台公告");
		Notification second = push("AnnouncementDetail", "102", "节假日安排");
		Notification promotion = push("ActivityDetail", "501", "新手专享");
		Notification borrow = push("BorrowInfo", "2001", "新标上线");
		assertEquals("平台公告", shadowOf(first).getContentTitle().toString());

		assertEquals(AnnounecmentDetailsActivity.class.getName(), opens(first).getComponent().getClassName());
		// The two announcements carry different ids and each keeps its own, so their content
		// intents hold separate extras.
		assertEquals("101", opens(first).getStringExtra("tid"));
		assertEquals("102", opens(second).getStringExtra("tid"));
		assertEquals(ProjectDetailsActivity.class.getName(), opens(borrow).getComponent().getClassName());
		assertEquals("2001", opens(borrow).getStringExtra("Borrow_ID"));

		Intent open = opens(promotion);
		assertEquals(ActionDetailsActivity.class.getName(), open.getComponent().getClassName());
		final ActionDetailsActivity details = Robolectric.buildActivity(ActionDetailsActivity.class, open).setup().get();
		// Waits until the progress view is hidden, meaning the details request has been answered.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return details.findViewById(R.id.ll_progress).getVisibility() != android.view.View.VISIBLE;
			}
		});
		String script = shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl();
		// The page is filled by a javascript:initContent(...) call that must contain the subject
		// of the server's first activity.
		assertTrue(script, script.startsWith("javascript:initContent(")
				&& script.contains(server.state().getJSONArray("activities").getJSONObject(0).getString("subject")));
	}

	@Test
	public void nothingShowsWhenPushIsOff() throws Exception {
		BaseApplication.getInstance().userStore.setPushEnabled(false);
		// With push turned off the receiver posts nothing, so push returns null.
		assertEquals(null, push("BorrowInfo", "2001", "新标上线"));
	}

	@Test
	public void inTheBackgroundWithAGestureItOpensThroughTheUnlockScreen() throws Exception {
		// Top row left to right, then one down on the right column: four cells, the minimum the
		// unlock screen accepts.
		List<Cell> gesture = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2));
		BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(gesture);
		TestSupport.login("zhangsan");
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 1, null);
		// Reporting this app's process as background importance makes the notification open the
		// unlock screen instead of the details screen.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));

		Intent open = opens(push("ActivityDetail", "502", "邀请好友"));
		assertEquals(UnlockGesturePasswordActivity.class.getName(), open.getComponent().getClassName());
		UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, open)
				.setup().visible().get();
		draw((LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), gesture);
		Intent next = shadowOf(unlock).getNextStartedActivity();
		assertEquals(ActionDetailsActivity.class.getName(), next.getComponent().getClassName());
		// After unlocking, the screen forwards to the item the push named, with its id kept.
		assertEquals("502", next.getStringExtra("tid"));
	}

	/** Draws the cells on the pattern view with the finger. */
	private static void draw(LockPatternView view, List<Cell> cells) {
		float w = view.getWidth() / 3f;
		float h = view.getHeight() / 3f;
		assertTrue(w > 0 && h > 0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.size(); i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cells.get(i).getColumn() + 0.5f) * w,
					(cells.get(i).getRow() + 0.5f) * h, 0));
		}
		Cell last = cells.get(cells.size() - 1);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (last.getColumn() + 0.5f) * w,
				(last.getRow() + 0.5f) * h, 0));
		// Runs what the view posted after UP, so the unlock result is ready to check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
