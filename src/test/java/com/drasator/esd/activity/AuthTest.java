/*
 * Covers sign-in, registration and password retrieval: each test builds a screen, types into its
 * fields, clicks, and follows the started intents from one screen to the next. next builds a
 * screen the click started at once, await builds one started only after the server answered, and
 * awaitToast waits for a server-driven message. Local validation toasts are asserted straight
 * after the click. Server state is read for SMS codes and user records and sometimes changed to
 * set up a case. Requesting a code starts a countdown on the screen, which is always stopped with
 * resetCountdown in a finally block.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.lock.CreateGesturePasswordActivity;
import com.drasator.esd.lock.GestureLockTest;
import com.drasator.esd.lock.LockPatternView;
import com.drasator.esd.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * Sign-in, registration and password retrieval through their screens and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

	/**
	 * Replaced before every test by setUp, so state changes don't carry over.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void loginFromTheAccountTileStoresTheUserAndOpensTheGestureScreen() throws Exception {
		// A raw down and up at (1,1) are sent instead of performClick, so the tile's touch
		// handling is what opens the login.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tile = home.findViewById(R.id.btn_account);
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		LoginActivity login = next(home, LoginActivity.class);
		// Before login, the app records my e-account as the screen to go to afterwards.
		assertEquals(MyEAccountActivity.class, BaseApplication.getInstance().nextActivityClass);

		Activity gesture = logIn(login, "zhangsan", "123456");
		assertEquals("create_gesture", gesture.getIntent().getStringExtra("flag"));
		UserInfo user = BaseApplication.getInstance().userInfo;
		assertEquals("1001", user.getUserId());
		// The stored password is the MD5 hex of what was typed, not the typed text.
		assertEquals(Md5Util.md5Hex("123456"), user.getPassword());
		assertEquals("1001", BaseApplication.getInstance().userStore.getUserId());
		// The saved GUID must match the value seeded for this user on the server.
		assertEquals("7f3c2a9e5b1d4c8fa0e6b2d9c4f1a3e7", BaseApplication.getInstance().userStore.getGuid());
	}

	@Test
	public void loginButtonWaitsForBothFieldsAndAWrongPasswordShowsTheServersMessage() throws Exception {
		// The username extra fills the name field and moves focus to the password field; the
		// button stays disabled until both fields have text.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("username", "zhangsan")).setup().get();
		View button = login.findViewById(R.id.btn_login);
		assertEquals("zhangsan", text(login, R.id.et_username));
		assertTrue(login.findViewById(R.id.et_password).hasFocus());
		assertFalse(button.isEnabled());
		type(login, R.id.et_password, "1234567");
		assertTrue(button.isEnabled());
		button.performClick();
		awaitToast("用户名或密码错误");
		// A failed login starts no screen and leaves userInfo null.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertEquals(null, BaseApplication.getInstance().userInfo);
	}

	@Test
	public void registerWithPhoneAndCodeThenNameThenGestureThenTheNewUserLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_register);
		final RegisterActivity register = next(login, RegisterActivity.class);
		click(register, R.id.btn_protocol);
		ProtocolRegiestActivity protocol = next(register, ProtocolRegiestActivity.class);
		// The agreement is a bundled asset page, not a server page.
		assertEquals("file:///android_asset/html/register.html", shadowOf(protocol.webView).getLastLoadedUrl());
		click(protocol, R.id.ibtn_back);
		assertTrue(protocol.isFinishing());
		// try/finally stops the code countdown even when an assertion fails.
		try {
			type(register, R.id.et_phone, "13912345678");
			click(register, R.id.btn_get_code);
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The button shows the countdown suffix only after the server has accepted the
					// code request.
					return register.getCodeButton.getText().toString().endsWith("秒重新获取");
				}
			});
			assertFalse(register.getCodeButton.isEnabled());
			// The toast masks the middle four digits: 13912345678 shows as 139****5678.
			assertEquals("验证码已发送至139****5678", ShadowToast.getTextOfLatestToast());
			assertFalse(register.nextButton.isEnabled());
			// The code the server sent is read from its smsCodes, keyed by phone number.
			type(register, R.id.et_code, code("13912345678"));
			assertTrue(register.nextButton.isEnabled());
			CheckBox agree = (CheckBox) register.findViewById(R.id.cbox_agree);
			// Next stays enabled only while a code is typed and the agreement box is checked.
			agree.setChecked(false);
			assertFalse(register.nextButton.isEnabled());
			agree.setChecked(true);
			assertTrue(register.nextButton.isEnabled());
			register.nextButton.performClick();
		} finally {
			register.resetCountdown();
		}
		// The next screen starts only after the server checks the code, so the test awaits it.
		FillRegisterInfoActivity fill = await(register, FillRegisterInfoActivity.class);
		assertEquals("13912345678", fill.getIntent().getStringExtra("phone"));

		type(fill, R.id.et_account, "wang_xiao1");
		type(fill, R.id.et_password, "abcd1234");
		type(fill, R.id.et_password2, "abcd1234");
		type(fill, R.id.et_referrer, "lisi");
		click(fill, R.id.btn_next);
		CreateGesturePasswordActivity gesture = await(fill, CreateGesturePasswordActivity.class);
		// The new account is looked up in server state by name; its phone, referrer, id and GUID
		// must match what the app saved.
		JSONObject added = user("wang_xiao1");
		assertEquals("13912345678", added.getString("Phone"));
		assertEquals("lisi", added.getString("Invitename"));
		assertEquals(added.getString("User_ID"), BaseApplication.getInstance().userStore.getUserId());
		assertEquals(added.getString("Guid"), BaseApplication.getInstance().userStore.getGuid());

		LockPatternView lock = (LockPatternView) gesture.findViewById(R.id.gesturepwd_create_lockview);
		// The same four-point pattern is drawn twice, first to record and then to confirm; idle
		// advances the main looper by 1000 ms between the drawings and 1500 ms after, so the
		// delayed steps run.
		GestureLockTest.draw(lock, 0, 1, 2, 5);
		idle(1000);
		GestureLockTest.draw(lock, 0, 1, 2, 5);
		idle(1500);
		RegisterSucceedActivity succeed = next(gesture, RegisterSucceedActivity.class);
		// The password is saved to the local store as MD5 hex by the time the success screen
		// opens.
		assertEquals(Md5Util.md5Hex("abcd1234"), BaseApplication.getInstance().userStore.getPassword());
		assertEquals("wang_xiao1", ((TextView) succeed.findViewById(R.id.tv_username)).getText().toString());
		click(succeed, R.id.btn_no_verify);
		// Each button starts its own screen, and each read consumes only that click's intent.
		assertEquals(MainActivity.class.getName(),
				shadowOf(succeed).getNextStartedActivity().getComponent().getClassName());
		click(succeed, R.id.btn_go_verify);
		assertEquals(PerfectInformationActivity.class.getName(),
				shadowOf(succeed).getNextStartedActivity().getComponent().getClassName());

		// The account just made can log in with the password chosen during registration.
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "wang_xiao1", "abcd1234");
		assertEquals(added.getString("User_ID"), BaseApplication.getInstance().userInfo.getUserId());
	}

	@Test
	public void forgotPasswordByPhoneSetsANewPasswordThatLogsIn() throws Exception {
		// a login saved by an earlier run, with the old password
		BaseApplication.getInstance().userStore.saveUser("1001", "7f3c2a9e5b1d4c8fa0e6b2d9c4f1a3e7", "zhangsan",
				Md5Util.md5Hex("123456"));
		// The saved login above should be cleared by the reset, as checked after setPassword.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_forgot_password);
		RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
		type(retrieve, R.id.et_keyword, "zhangsan");
		click(retrieve, R.id.btn_submit);
		final RetrievePasswordPhoneActivity phone = await(retrieve, RetrievePasswordPhoneActivity.class);
		// The phone field is filled from the server's record for the account name typed.
		assertEquals("13800000001", text(phone, R.id.et_phone));
		try {
			click(phone, R.id.btn_get_code);
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return phone.getCodeButton.getText().toString().endsWith("秒重新获取");
				}
			});
			assertFalse(phone.nextButton.isEnabled());
			type(phone, R.id.et_code, code("13800000001"));
			assertTrue(phone.nextButton.isEnabled());
			phone.nextButton.performClick();
		} finally {
			phone.resetCountdown();
		}
		SetPasswordActivity set = await(phone, SetPasswordActivity.class);
		assertEquals("1001", set.getIntent().getStringExtra("userId"));
		setPassword(set, "newpass88");
		// Setting a new password clears the saved user id.
		assertEquals(null, BaseApplication.getInstance().userStore.getUserId());

		// The old password now fails, and the new one works with the phone number as the login
		// name.
		logInClick(Robolectric.buildActivity(LoginActivity.class).setup().get(), "zhangsan", "123456");
		awaitToast("用户名或密码错误");
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "newpass88");
	}

	@Test
	public void forgotPasswordBySecurityQuestionsSetsANewPassword() throws Exception {
		RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		((RadioButton) retrieve.findViewById(R.id.radioButton2)).setChecked(true);
		// by the verified e-mail; the questions are the ones set in the security center
		type(retrieve, R.id.et_keyword, "zhangsan@example.com");
		click(retrieve, R.id.btn_submit);
		// With the second radio button, the keyword leads to the question screen instead of the
		// phone screen.
		RetrievePasswordQuestionActivity questions = await(retrieve, RetrievePasswordQuestionActivity.class);
		assertEquals("我的出生地是哪里", text(questions, R.id.tv_question1));
		assertEquals("我母亲的名字", text(questions, R.id.tv_question3));

		type(questions, R.id.et_answer1, "北京");
		type(questions, R.id.et_answer2, "红色");
		type(questions, R.id.et_answer3, "李梅");
		click(questions, R.id.btn_submit);
		// One wrong answer out of three is refused; changing only the second answer is then
		// accepted.
		awaitToast("密保答案错误");
		type(questions, R.id.et_answer2, "蓝色");
		click(questions, R.id.btn_submit);
		SetPasswordActivity set = await(questions, SetPasswordActivity.class);
		setPassword(set, "question99");
		// The server keeps the MD5 hex of the new password.
		assertEquals(Md5Util.md5Hex("question99"), user("zhangsan").getString("Password"));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void signInTakesAVerifiedEmailAndRetrievalNoUnverifiedOne() throws Exception {
		// Login accepts the verified e-mail even with different letter case.
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ZhangSan@example.com", "123456");
		assertEquals("1001", BaseApplication.getInstance().userInfo.getUserId());
		// User 1002 is given an e-mail with Email_Status "2", which retrieval then refuses as an
		// unknown user.
		server.state().getJSONObject("security").getJSONObject("1002").put("Email", "lisi@example.com")
				.put("Email_Status", "2");
		RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		type(retrieve, R.id.et_keyword, "lisi@example.com");
		click(retrieve, R.id.btn_submit);
		awaitToast("用户不存在");
	}

	@Test
	public void registrationChecksThePhoneTheCodeTheNameThePasswordAndTheReferrer() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(register, R.id.btn_get_code);
		// Local checks toast at once; checks that need the server are waited for with awaitToast.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A number starting 129 is refused as badly formed.
		type(register, R.id.et_phone, "12912345678");
		click(register, R.id.btn_get_code);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// This phone already belongs to a seeded user.
		type(register, R.id.et_phone, "13800000002");
		click(register, R.id.btn_get_code);
		awaitToast("手机号已存在");
		type(register, R.id.et_phone, "13912345678");
		try {
			click(register, R.id.btn_get_code);
			awaitToast("验证码已发送至139****5678");
			// Chooses a code sure to be wrong: 111111 if the real code is 000000, otherwise
			// 000000.
			type(register, R.id.et_code, "000000".equals(code("13912345678")) ? "111111" : "000000");
			click(register, R.id.btn_next);
			awaitToast("验证码错误");
			assertEquals(null, shadowOf(register).getNextStartedActivity());
		} finally {
			register.resetCountdown();
		}

		Intent intent = new Intent().putExtra("phone", "13912345678");
		FillRegisterInfoActivity fill = Robolectric.buildActivity(FillRegisterInfoActivity.class, intent).setup().get();
		// Each row holds name, password, confirmation and the expected toast. All three fields are
		// retyped every time, so the first failing check's message is what shows; a 7-character
		// password fails, while 8 characters pass.
		String[][] cases = {
				{"", "", "", "请输入账户名称"},
				{"w", "", "", "用户名至少需要2个字符"},
				{"9wang", "", "", "用户名必须以中文或字母开头"},
				{"wang xiao", "", "", "用户名只能包含中文、英文，下划线和数字"},
				{"王小二", "", "", "请输入密码"},
				{"王小二", "abc1234", "", "请输入大于8位的密码"},
				{"王小二", "abcd1234", "", "请输入确认密码"},
				{"王小二", "abcd1234", "abcd1235", "两次密码不一至"}};
		for (String[] c : cases) {
			type(fill, R.id.et_account, c[0]);
			type(fill, R.id.et_password, c[1]);
			type(fill, R.id.et_password2, c[2]);
			click(fill, R.id.btn_next);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// With both password fields valid, the remaining checks are the server's.
		type(fill, R.id.et_password2, "abcd1234");
		type(fill, R.id.et_account, "zhangsan");
		click(fill, R.id.btn_next);
		awaitToast("用户名已存在");
		type(fill, R.id.et_account, "王小二");
		type(fill, R.id.et_referrer, "nobody");
		click(fill, R.id.btn_next);
		awaitToast("推荐人不存在");
		// the phone was never verified: the server refuses the account
		type(fill, R.id.et_referrer, "");
		click(fill, R.id.btn_next);
		awaitToast("手机号未验证");
		assertEquals(null, user("王小二"));
	}

	@Test
	public void passwordRetrievalChecksItsFieldsAndTheServersAnswers() throws Exception {
		RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		// An empty keyword is refused before any request.
		click(retrieve, R.id.btn_submit);
		assertEquals("请输入手机/邮箱/用户名", ShadowToast.getTextOfLatestToast());
		type(retrieve, R.id.et_keyword, "nobody");
		click(retrieve, R.id.btn_submit);
		awaitToast("用户不存在");
		((RadioButton) retrieve.findViewById(R.id.radioButton2)).setChecked(true);
		type(retrieve, R.id.et_keyword, "lisi");
		click(retrieve, R.id.btn_submit);
		awaitToast("该用户未设置密保问题");

		// The phone extra fills the field; the server reports that the number is not registered,
		// and a 10-digit number is then refused locally.
		Intent intent = new Intent().putExtra("phone", "13900000000");
		RetrievePasswordPhoneActivity phone = Robolectric.buildActivity(RetrievePasswordPhoneActivity.class, intent).setup().get();
		click(phone, R.id.btn_get_code);
		awaitToast("该手机号未注册");
		type(phone, R.id.et_phone, "1380000000");
		click(phone, R.id.btn_get_code);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// Built straight from a "data" extra shaped like the server's answer, with the user id and
		// three questions under Data.htData.
		RetrievePasswordQuestionActivity questions = Robolectric.buildActivity(RetrievePasswordQuestionActivity.class,
				new Intent().putExtra("data", "{\"Data\":{\"htData\":{\"User.User_ID\":\"1001\",\"User.Phone\":\"\",\"User.SecureQuestion1\":\"q1\",\"User.SecureQuestion2\":\"q2\",\"User.SecureQuestion3\":\"q3\"}}}")).setup().get();
		type(questions, R.id.et_answer1, "李秀英");
		click(questions, R.id.btn_submit);
		// The second and third answers are still empty here.
		assertEquals("请输入密保答案", ShadowToast.getTextOfLatestToast());
		type(questions, R.id.et_answer2, "杭");
		type(questions, R.id.et_answer3, "王老师");
		click(questions, R.id.btn_submit);
		// A one-character answer is too short; at least 2 are needed.
		assertEquals("请输入不少于2个字的答案", ShadowToast.getTextOfLatestToast());

		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent().putExtra("userId", "1001").putExtra("guid", "wrong")).setup().get();
		assertFalse(set.okButton.isEnabled());
		String[][] cases = {{"abc1234", "abc1234", "请输入大于8位的密码"}, {"abcd1234", "abcd1235", "两次密码不一至"}};
		for (String[] c : cases) {
			type(set, R.id.et_password, c[0]);
			type(set, R.id.et_password2, c[1]);
			set.okButton.performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		type(set, R.id.et_password2, "abcd1234");
		set.okButton.performClick();
		awaitToast("用户信息已失效，请重新找回密码");
		// The refused change leaves the stored password unchanged.
		assertEquals(Md5Util.md5Hex("123456"), user("zhangsan").getString("Password"));
	}

	// ------------------------------------------------------------------ helpers

	/** Types name and password and taps login; the gesture screen it opens. */
	private static CreateGesturePasswordActivity logIn(LoginActivity login, String name, String password)
			throws Exception {
		// Login ends on the gesture screen, so its intent is awaited from the login screen.
		return await(logInClick(login, name, password), CreateGesturePasswordActivity.class);
	}

	/**
	 * Returns the login screen so the caller can await a toast or screen from it.
	 */
	private static LoginActivity logInClick(LoginActivity login, String name, String password) {
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	/**
	 * Always checks the seeded user's record, which is the account both retrieval tests reset;
	 * success goes back to the login screen.
	 */
	private void setPassword(SetPasswordActivity set, String password) throws Exception {
		type(set, R.id.et_password, password);
		type(set, R.id.et_password2, password);
		set.okButton.performClick();
		await(set, LoginActivity.class);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Md5Util.md5Hex(password), user("zhangsan").getString("Password"));
	}

	private String code(String key) throws Exception {
		// getString throws JSONException when no code has been sent to that number.
		return server.state().getJSONObject("smsCodes").getString(key);
	}

	/**
	 * A linear scan that returns the first user with that exact name, or null when none matches.
	 */
	private JSONObject user(String name) throws Exception {
		JSONArray users = server.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("User_Name").equals(name)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		// performClick returns true only when a click listener ran, so a view with no listener
		// fails here.
		assertTrue(activity.findViewById(id).performClick());
	}

	/** The screen this one started (at once), built from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails with "nothing started" if the click started no screen, then builds the one it
		// started from its own intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the server's answer to start that screen, then builds it. */
	private static <T extends Activity> T await(final Activity from, final Class<T> type) throws Exception {
		// A one-element array lets the anonymous callable hand back the intent it consumed, since
		// getNextStartedActivity removes it and a second call would return null.
		final Intent[] started = new Intent[1];
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	private static void awaitToast(final String text) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void idle(long millis) {
		// idleFor moves the paused main looper's clock forward and runs the tasks posted for that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
