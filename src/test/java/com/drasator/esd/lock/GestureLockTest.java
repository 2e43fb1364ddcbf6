/*
 * Drives the gesture-lock screens end to end on Robolectric by faking finger strokes on the real
 * LockPatternView and advancing the main looper clock so delayed messages and screen starts
 * happen. Each test seeds or creates the saved login and gesture on the application instance, then
 * reads which activity was started from the activity's or application's shadow. Drawings and idles
 * must alternate: after a rejected drawing the test waits out the delay before drawing again, and
 * the final screen start only appears after the post-success delay has passed.
 */
package com.drasator.esd.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.activity.LoginActivity;
import com.drasator.esd.activity.MainActivity;
import com.drasator.esd.activity.MyEAccountActivity;
import com.drasator.esd.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The gesture lock: creating it after login, unlocking on a later start, and the guide screen a
 * start opens when the saved login has no gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	/**
	 * Cell indexes are row*3+column, so this is the left column top to bottom (0, 3, 6) and then
	 * along the bottom row (7, 8): five points, above the four-point minimum the screens enforce.
	 */
	private static final int[] PATTERN = {0, 3, 6, 7, 8};

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	@Test
	public void createTheGestureAfterLoginThenTheScreenThatAskedForLoginOpens() throws Exception {
		TestSupport.login("zhangsan");
		// The creation screen forwards to this class once the gesture is saved; the test checks
		// for it after the final delay.
		BaseApplication.getInstance().nextActivityClass = MyEAccountActivity.class;
		CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class,
				new Intent().putExtra("flag", "create_gesture")).setup().get();
		assertEquals("请绘制手势密码", create.messageView.getText().toString());

		// Three cells is one short of the minimum, so the drawing is rejected before anything is
		// recorded.
		draw(create.lockPatternView, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", create.messageView.getText().toString());
		// Advances the looper 2 seconds so tasks delayed after the error run before the next
		// stroke.
		idle(2000);
		draw(create.lockPatternView, PATTERN);
		assertEquals("手势已记录", create.messageView.getText().toString());
		// After one second the "recorded" message gives way to the prompt to draw again.
		idle(1000);
		assertEquals("请再次绘制手势密码", create.messageView.getText().toString());
		assertEquals(View.VISIBLE, create.findViewById(R.id.reset_btn).getVisibility());
		// A four-cell prefix of PATTERN meets the minimum but differs from the first drawing, so
		// the confirmation fails.
		draw(create.lockPatternView, 0, 3, 6, 7);
		assertEquals("与上次绘制不一致，请重新绘制", create.messageView.getText().toString());
		idle(2000);
		draw(create.lockPatternView, PATTERN);
		assertEquals("手势密码设置成功", create.messageView.getText().toString());
		// Success alone starts nothing; the next screen appears only after the 1.5-second idle
		// below.
		assertNull(shadowOf(create).getNextStartedActivity());
		idle(1500);

		Intent next = shadowOf(create).getNextStartedActivity();
		assertEquals(MyEAccountActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());
		LockPatternUtils lock = BaseApplication.getInstance().getLockPatternUtils();
		assertTrue(lock.savedPatternExists());
		assertTrue(lock.checkPattern(cells(PATTERN)));
		// The saved gesture must match exactly: a prefix of the same cells does not unlock.
		assertFalse(lock.checkPattern(cells(0, 3, 6, 7)));
	}

	@Test
	public void aLaterStartRestoresTheLoginAndTheRightGestureUnlocks() throws Exception {
		UnlockGesturePasswordActivity unlock = laterStart();
		assertEquals("zhangsan", BaseApplication.getInstance().userInfo.getUsername());
		// The restored password is the MD5 hex that laterStart stored, not the plain text.
		assertEquals(Md5Util.md5Hex("123456"), BaseApplication.getInstance().userInfo.getPassword());
		assertEquals("zhangsan，欢迎回到示例应用", ((TextView) unlock.findViewById(R.id.tv_account)).getText().toString());

		draw(unlock.lockPatternView, 0, 3, 6, 7);
		// One wrong drawing out of five allowed leaves 4, which is the number the message shows.
		assertEquals("密码错误，还可以再输入4次", unlock.messageView.getText().toString());
		assertNull(shadowOf(unlock).getNextStartedActivity());
		idle(2000);
		draw(unlock.lockPatternView, PATTERN);
		Intent next = shadowOf(unlock).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void fiveWrongGesturesLockTheScreenForThirtySeconds() throws Exception {
		UnlockGesturePasswordActivity unlock = laterStart();
		// A two-cell drawing is rejected as too short and is not counted as a failure, which the
		// failCount check confirms.
		draw(unlock.lockPatternView, 0, 1);
		assertEquals("至少连接4个点，请重新绘制", unlock.messageView.getText().toString());
		assertEquals(0, unlock.failCount);
		for (int i = 1; i <= 5; i++) {
			idle(2000);
			// Same cells as PATTERN's first four but in reverse order, so each counts as a wrong
			// gesture; five of them reach the limit.
			draw(unlock.lockPatternView, 8, 7, 6, 3);
		}
		assertEquals("密码错误，已连续输错5次", unlock.messageView.getText().toString());
		idle(2000);
		// The lock notice is a toast shown 2 seconds after the fifth failure.
		assertEquals("手势密码已连续输错5次，请30秒后再试", ShadowToast.getTextOfLatestToast());
		idle(1000);
		// During the lock the message counts down whole seconds, so only its shape is checked.
		assertTrue(unlock.messageView.getText().toString().matches("请\\d+秒后再试"));
		// Drawing the right gesture while locked must not start anything.
		draw(unlock.lockPatternView, PATTERN);
		assertNull(shadowOf(unlock).getNextStartedActivity());
		// Once 30 seconds have passed, the prompt returns and the same gesture unlocks.
		idle(30000);
		assertEquals("请绘制手势密码", unlock.messageView.getText().toString());
		draw(unlock.lockPatternView, PATTERN);
		assertEquals(MainActivity.class.getName(),
				shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchAccountAndForgotGestureGoToLogin() throws Exception {
		UnlockGesturePasswordActivity unlock = laterStart();
		unlock.findViewById(R.id.btn_switch_account).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());

		unlock.findViewById(R.id.btn_unlock_forget).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("忘记手势密码，请重新登录后绘制新的手势密码！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle(0) runs the queued dismissal without moving the clock.
		idle(0);
		assertFalse(dialog.isShowing());
		// Cancelling the forgot-gesture dialog must leave the saved gesture in place.
		assertTrue(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());

		unlock.findViewById(R.id.btn_unlock_forget).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(unlock.isFinishing());
		// Confirming clears the gesture, the stored user id and the in-memory user before going to
		// login.
		assertFalse(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());
		assertNull(BaseApplication.getInstance().userStore.getUserId());
		assertNull(BaseApplication.getInstance().userInfo);
	}

	@Test
	public void aLoginWithoutAGestureStartsAtTheGuideWhichSavesOneForTheNextStart() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		// an earlier run logged in and left gesture creation without drawing one
		app.userStore.saveUser("1001", "7f3c2a9e5b1d4c8fa0e6b2d9c4f1a3e7", "zhangsan", Md5Util.md5Hex("123456"));
		Robolectric.buildActivity(MainActivity.class).setup().get();
		// The start is recorded on the application's shadow, so it is read there rather than from
		// MainActivity.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GuideGesturePasswordActivity.class.getName(), started.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(GuideGesturePasswordActivity.class, started).setup().get();
		guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
		assertTrue(guide.isFinishing());
		CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		draw(create.lockPatternView, PATTERN);
		// The one-second pause separates the first drawing from the confirming one.
		idle(1000);
		draw(create.lockPatternView, PATTERN);
		// After the 1.5-second post-success delay the creation screen finishes.
		idle(1500);
		assertTrue(create.isFinishing());
		assertTrue(app.getLockPatternUtils().checkPattern(cells(PATTERN)));

		// the next start (a new process: the login not yet restored) asks for that gesture
		Field initialized = BaseApplication.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(app, false);
		Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(UnlockGesturePasswordActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	/** A login and a gesture saved by an earlier run; home starts and opens the unlock screen. */
	private static UnlockGesturePasswordActivity laterStart() {
		BaseApplication app = BaseApplication.getInstance();
		app.userStore.saveUser("1001", "7f3c2a9e5b1d4c8fa0e6b2d9c4f1a3e7", "zhangsan", Md5Util.md5Hex("123456"));
		app.getLockPatternUtils().saveLockPattern(cells(PATTERN));
		Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UnlockGesturePasswordActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(UnlockGesturePasswordActivity.class, started).setup().get();
	}

	/**
	 * Maps each index to Cell.of(row, column) with row i / 3 and column i % 3; for example 7
	 * becomes row 2, column 1.
	 */
	private static java.util.List<Cell> cells(int... indexes) {
		java.util.List<Cell> list = new java.util.ArrayList<Cell>();
		for (int i : indexes) {
			list.add(Cell.of(i / 3, i % 3));
		}
		return list;
	}

	/**
	 * Runs every main-looper task due within the given time, moving Robolectric's clock forward by
	 * that amount.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws the cells (row*3+column) on the real view: DOWN on the first, MOVE through the rest, UP. */
	public static void draw(LockPatternView view, int... cells) {
		long t = SystemClock.uptimeMillis();
		// Cell width and height come from the view size minus padding, split into three; they are
		// zero if the view was never laid out, hence the assert.
		float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
		float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		assertTrue("lock view not laid out", w > 0 && h > 0);
		// The loop runs one step past the last cell: that extra step reuses the last cell (index
		// clamped) and sends UP. For cells 0, 1, 2 it sends DOWN at 0, MOVE at 1, MOVE at 2 and UP
		// at 2.
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			// Each point is the centre of its cell, offset by the left and top padding.
			float x = view.getPaddingLeft() + w * (cell % 3 + 0.5f);
			float y = view.getPaddingTop() + h * (cell / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE;
			// Event times step 20 ms apart from a common down time.
			MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Runs what the view posted after UP, so the message text is set before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
