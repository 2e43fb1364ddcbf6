/*
 * Drives the settings screens under Robolectric against a stub server, always starting logged in
 * and reaching SettingsActivity through the account screen's settings row. Tests click views, then
 * check the intents Robolectric records instead of launching, the toasts and dialogs captured by
 * shadows, and the server's JSON state. Each test edits that state first (version code, file,
 * download URL) so the activity's network calls see it. Child screens are built by hand from each
 * recorded intent, and dialog clicks are followed by idling the main looper. The update-check
 * helper resets toast and dialog shadows before waiting, so an earlier answer cannot end the wait.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.lock.Cell;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/** The settings hub (from my e-account), feedback and the update check with its download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Fresh for each test; tests read and edit its state() JSON to control what the app receives
	 * and to verify what it stored.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Every test starts with the same user logged in, so the settings hub and the feedback
		// request have a user to act for.
		TestSupport.login("zhangsan");
	}

	/** My e-account's settings row opens the hub. */
	private SettingsActivity openSettings() throws Exception {
		MyEAccountActivity account = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		// Lets the account screen's startup work finish before its row is clicked.
		TestSupport.settle();
		account.findViewById(R.id.ll_settings).performClick();
		// Robolectric only records the start; the intent is popped, checked, then built with
		// setup() so the hub goes through create, start and resume.
		Intent intent = shadowOf(account).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/**
	 * Same click, pop, check and build sequence as openSettings, for any row of any activity that
	 * starts the given type.
	 */
	private static <T extends android.app.Activity> T open(android.app.Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushSwitchIsSavedAndReadBack() throws Exception {
		SettingsActivity settings = openSettings();
		Switch push = (Switch) settings.findViewById(R.id.switch1);
		// A fresh store reports push enabled, so the switch starts checked.
		assertTrue(push.isChecked());
		push.performClick();
		assertEquals("消息推送已关闭", ShadowToast.getTextOfLatestToast());
		assertFalse(BaseApplication.getInstance().userStore.isPushEnabled());
		// A second hub built from scratch reads the saved false, showing the choice was persisted
		// and not only shown on the switch.
		assertFalse(((Switch) openSettings().findViewById(R.id.switch1)).isChecked());
	}

	@Test
	public void pushTimeWindowPicksStartAndEnd() throws Exception {
		SettingsMessagePushActivity push = open(openSettings(), R.id.ll_push_server_set, SettingsMessagePushActivity.class);
		// The start and end time pickers stay hidden until push is switched on.
		assertEquals(View.GONE, push.timeSelectLayout.getVisibility());
		((Switch) push.findViewById(R.id.switch1)).setChecked(true);
		assertEquals(View.VISIBLE, push.timeSelectLayout.getVisibility());
		int[] buttons = { R.id.btn_time_start, R.id.btn_time_end };
		for (int i = 0; i < buttons.length; i++) {
			push.findViewById(buttons[i]).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// i=0 gives 8:05 for the start, i=1 gives 8+14=22, so 22:05 for the end.
			picker.updateTime(8 + i * 14, 5);
			press(picker, DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals("08:05", push.startTimeButton.getText().toString());
		assertEquals("22:05", push.endTimeButton.getText().toString());
	}

	@Test
	public void aboutUsShowsTheServersPageAndCallUsDials() throws Exception {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.ll_call_up).performClick();
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
		assertEquals("tel:400-555-0100", dial.getDataString());

		SettingsAboutUsActivity about = open(settings, R.id.ll_ablut_us, SettingsAboutUsActivity.class);
		String url = shadowOf((android.webkit.WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "Phoneapp/AboutMe_HelpRule", url);
		// The WebView shadow does not render, so the page is fetched straight from the stub server
		// and must contain the about content held in its state.
		String page = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains(server.state().getJSONObject("about").getString("Content")));
	}

	@Test
	public void logoutClearsAccountUserAndGestureThenGoesHome() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		// Seeds a stored user and a four-cell gesture so logout has an account and a pattern to
		// remove.
		app.userStore.saveUser("1001", "g", "zhangsan", "e10adc3949ba59abbe56e057f20f883e");
		app.getLockPatternUtils().saveLockPattern(Arrays.asList(Cell.of(0, 0),
				Cell.of(0, 1), Cell.of(1, 1), Cell.of(2, 1)));
		assertTrue(app.getLockPatternUtils().savedPatternExists());

		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Only the positive button logs out; the negative one is checked just for its label.
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertNull(app.userInfo);
		assertNull(app.userStore.getUserId());
		assertFalse(app.getLockPatternUtils().savedPatternExists());
		Intent home = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(settings.isFinishing()); // back from home shows no settings of a user now gone
		// Home as logged out: its account tile asks for the login.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		View account = main.findViewById(R.id.btn_account);
		// The tile is driven by a raw down and up at (1,1) instead of performClick, so the test
		// goes through its touch handling.
		account.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		account.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsStoredByTheServer() throws Exception {
		final SettingsFeedbackActivity feedback = open(openSettings(), R.id.ll_feedback, SettingsFeedbackActivity.class);
		// Submitting with no content shows a toast and keeps the screen open.
		feedback.findViewById(R.id.btn_ok).performClick();
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.et_contact)).setText("13800000001");
		feedback.findViewById(R.id.btn_ok).performClick();
		// Submission is asynchronous; the screen finishing marks the server's reply.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertTrue(ShadowToast.showedToast("意见反馈成功"));
		JSONArray stored = server.state().getJSONArray("feedbacks");
		// Feedback rows accumulate, so the newest is last; it must carry the logged-in user's id
		// and both typed fields.
		JSONObject row = stored.getJSONObject(stored.length() - 1);
		assertEquals("1001", row.getString("User_ID"));
		assertEquals("希望增加夜间模式", row.getString("Content"));
		assertEquals("13800000001", row.getString("Delivered"));
	}

	/** Runs the check and waits for its answer: the toast or the update dialog. */
	private void checkUpdate(SettingsActivity settings) throws Exception {
		// Without these resets a toast or dialog left by an earlier check would satisfy the wait
		// at once, which the loop in the next test depends on.
		ShadowToast.reset();
		ShadowDialog.reset();
		settings.findViewById(R.id.ll_check_update).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())
						|| ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
	}

	@Test
	public void updateCheckSaysLatestUnlessTheServerIsNewer() throws Exception {
		SettingsActivity settings = openSettings();
		JSONObject version = server.state().getJSONObject("version");
		// Server codes 1 and 0 both count as not newer and give the same toast with no dialog;
		// code 2 in the next test does.
		for (int code : new int[] { 1, 0 }) {
			version.put("VersionCode", code);
			checkUpdate(settings);
			assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		final SettingsActivity settings = openSettings();
		server.state().getJSONObject("version").put("VersionCode", 2);
		// 22*1024*1024 = 23068672 zero bytes; the saved file must end up exactly this long.
		byte[] apk = new byte[22 * 1024 * 1024];
		server.putFile("esd.apk", apk);
		// The installer's reading of the archive: this app, signed as the installed one.
		PackageManager pm = settings.getPackageManager();
		Signature signature = new Signature(new byte[] { 1, 2, 3 });
		// The installed package and the archive report the same signature, so the downloaded file
		// passes as this app.
		shadowOf(pm).getInternalMutablePackageInfo(settings.getPackageName()).signatures = new Signature[] { signature };
		File target = new File(settings.getExternalCacheDir(), "esd.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = settings.getPackageName();
		archive.signatures = new Signature[] { signature };
		// The archive info is keyed on the absolute path of esd.apk in the external cache dir, so
		// only a file saved there at that name is recognised.
		shadowOf(pm).setPackageArchiveInfo(target.getAbsolutePath(), archive);

		checkUpdate(settings);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		assertEquals(server.state().getJSONObject("version").getString("VersionContent"),
				shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Confirming the dialog toasts the start and shows a progress dialog that stays up while
		// the file downloads.
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

		// The progress dialog is dismissed when the download ends; by then it must read 100.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		assertEquals(100, progress.getProgress());
		assertEquals(apk.length, target.length());
		// The installer intent is started from the application, so it is read from the
		// application's shadow, not the activity's.
		Intent install = shadowOf(settings.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + target.getAbsolutePath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void failedDownloadSaysSoAndInstallsNothing() throws Exception {
		SettingsActivity settings = openSettings();
		// Newer version, but its URL names a file never put on the server.
		server.state().getJSONObject("version").put("VersionCode", 2).put("VersionUrl", "download/missing.apk");
		checkUpdate(settings);
		// Reset lands after the dialog is already showing, so only the download request meets the
		// reset server.
		server.reset();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "下载更新包失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the failure toast no installer intent was started.
		assertNull(shadowOf(settings.getApplication()).getNextStartedActivity());
	}
}
