/*
 * Tests the security center's phone, trade password, security question, login password and gesture
 * screens against the stub server. Most of these screens hold several fragments, and which one
 * shows depends on the user's state, so the helpers in, type and click find views by fragment id
 * and view id. requestCode clears the stored SMS code, asks for a new one and reads the issued
 * code from the server state; wrong derives a code that cannot match. Tests edit the users array
 * through user before opening the center to choose the starting state, then check toasts, the
 * center's refreshed text and the values the server saved.
 */
package com.drasator.esd.activity;

import static com.drasator.esd.activity.SecurityCenterTest.awaitText;
import static com.drasator.esd.activity.SecurityCenterTest.awaitToast;
import static com.drasator.esd.activity.SecurityCenterTest.open;
import static com.drasator.esd.activity.SecurityCenterTest.openCenter;
import static com.drasator.esd.activity.SecurityCenterTest.security;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.lock.CreateGesturePasswordActivity;
import com.drasator.esd.util.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * The security center's phone, trade password, security question, login password and gesture
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityPasswordsTest {

	/**
	 * Stub server of the current test; its smsCodes, users and security objects are read and
	 * edited directly.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/** The view of that id inside the fragment of that id. */
	private static View in(FragmentActivity activity, int fragmentId, int viewId) {
		// Searches only that fragment's view, so ids repeated across fragments (btn_next, et_code,
		// btn_ok) are told apart; a missing fragment or view throws a NullPointerException.
		return activity.getSupportFragmentManager().findFragmentById(fragmentId).getView().findViewById(viewId);
	}

	private static void type(FragmentActivity activity, int fragmentId, int viewId, String value) {
		((EditText) in(activity, fragmentId, viewId)).setText(value);
	}

	private static void click(FragmentActivity activity, int fragmentId, int viewId) {
		in(activity, fragmentId, viewId).performClick();
	}

	/** Asks for an SMS code there and returns the one the server issued to the phone. */
	private String requestCode(FragmentActivity activity, int fragmentId, String phone) throws Exception {
		// Removing the old code first means the getString at the end fails unless the server
		// issues a fresh code for this request.
		server.state().getJSONObject("smsCodes").remove(phone);
		click(activity, fragmentId, R.id.btn_get_code);
		// Builds the masked phone the toast shows: for 13800000002, the first three digits plus
		// the digits from index 7 give 138****0002.
		awaitToast("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
		final TextView button = (TextView) in(activity, fragmentId, R.id.btn_get_code);
		// The code is read only after the button starts its countdown text.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return button.getText().toString().endsWith("秒重新获取");
			}
		});
		return server.state().getJSONObject("smsCodes").getString(phone);
	}

	private static String wrong(String code) {
		// Always differs from the given code: it returns 000000, or 111111 when the code is 000000
		// itself.
		return code.equals("000000") ? "111111" : "000000";
	}

	private JSONObject user(String id) throws Exception {
		// Linear search of the server's users array by User_ID; it returns null when nothing
		// matches, so chained calls such as put would then throw.
		for (int i = 0; i < server.state().getJSONArray("users").length(); i++) {
			JSONObject u = server.state().getJSONArray("users").getJSONObject(i);
			if (u.getString("User_ID").equals(id)) {
				return u;
			}
		}
		return null;
	}

	@Test
	public void firstPhoneIsCertifiedWithTheSmsCode() throws Exception {
		SecurityCenterActivity center = openCenter("lisi");
		SecurityCenterPhoneAuthenticationActivity phone = open(center, R.id.ll_phone_authentication,
				SecurityCenterPhoneAuthenticationActivity.class);
		// User 1002 has no certified phone, so fragment0, the certification step, shows the number
		// on file masked.
		assertEquals("1380****002", ((TextView) in(phone, R.id.fragment0, R.id.tv_phone)).getText().toString());
		String code = requestCode(phone, R.id.fragment0, "13800000002");
		type(phone, R.id.fragment0, R.id.et_code, wrong(code));
		// Next is enabled with any code, so the wrong code is refused by the server rather than
		// locally.
		assertTrue(in(phone, R.id.fragment0, R.id.btn_next).isEnabled());
		click(phone, R.id.fragment0, R.id.btn_next);
		awaitToast("验证码错误");
		type(phone, R.id.fragment0, R.id.et_code, code);
		click(phone, R.id.fragment0, R.id.btn_next);
		awaitText(center, R.id.tv_phoneState, "138****0002");
		assertTrue(phone.isFinishing());
	}

	@Test
	public void aUserWithoutAPhoneIsAskedForOneOnThePhoneScreen() throws Exception {
		// The phone is cleared before openCenter so that the loaded status already has no number.
		user("1002").put("Phone", "");
		SecurityCenterActivity center = openCenter("lisi");
		SecurityCenterPhoneAuthenticationActivity phone = open(center, R.id.ll_phone_authentication,
				SecurityCenterPhoneAuthenticationActivity.class);
		assertEquals("", ((TextView) in(phone, R.id.fragment0, R.id.tv_phone)).getText().toString());
		click(phone, R.id.fragment0, R.id.btn_get_code);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneIsChangedAfterTheOldOnesCode() throws Exception {
		SecurityCenterActivity center = openCenter("zhangsan");
		SecurityCenterPhoneAuthenticationActivity phone = open(center, R.id.ll_phone_authentication,
				SecurityCenterPhoneAuthenticationActivity.class);
		// With a certified phone the screen starts on fragment1, the old phone's code step;
		// fragment2 appears only after that code is accepted.
		assertTrue(in(phone, R.id.fragment1, R.id.btn_next).isShown());
		String code = requestCode(phone, R.id.fragment1, "13800000001");
		type(phone, R.id.fragment1, R.id.et_code, code);
		click(phone, R.id.fragment1, R.id.btn_next);
		final View okButton = in(phone, R.id.fragment2, R.id.btn_ok);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return okButton.isShown();
			}
		});

		// A ten-digit number fails the local format check; 13800000002, user 1002's phone, is then
		// refused by the server as taken.
		type(phone, R.id.fragment2, R.id.et_phone, "1380000000");
		click(phone, R.id.fragment2, R.id.btn_get_code);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.fragment2, R.id.et_phone, "13800000002");
		click(phone, R.id.fragment2, R.id.btn_get_code);
		awaitToast("手机号已存在");
		type(phone, R.id.fragment2, R.id.et_phone, "13900000009");
		// requestCode clicks fragment2's button after the new number is typed, so the code is
		// issued to the new phone.
		String newCode = requestCode(phone, R.id.fragment2, "13900000009");
		type(phone, R.id.fragment2, R.id.et_code, newCode);
		click(phone, R.id.fragment2, R.id.btn_ok);
		awaitText(center, R.id.tv_phoneState, "139****0009");
		assertEquals("13900000009", user("1001").getString("Phone"));
	}

	@Test
	public void tradePasswordIsSetWithTheLoginPassword() throws Exception {
		// With the trade password cleared, the screen shows the set form on fragment1, which asks
		// for the login password.
		user("1002").put("PayPassword", "");
		SecurityCenterActivity center = openCenter("lisi");
		awaitText(center, R.id.tv_tradePasswordState, "未设置");
		SecurityCenterTradePasswordActivity trade = open(center, R.id.ll_trade_password,
				SecurityCenterTradePasswordActivity.class);
		// Each row holds the login password, trade password, confirmation and expected toast, and
		// each row fixes one more rule; a seven-character trade password is rejected and an
		// eight-character one passes.
		String[][] steps = {
				{"", "", "", "请输入登录密码"},
				{"123456", "", "", "请输入交易密码"},
				{"123456", "pay1234", "", "请输入大于8位的交易密码"},
				{"123456", "pay12345", "", "请输入确认交易密码"},
				{"123456", "pay12345", "pay12346", "两次交易密码不一至"}};
		for (String[] step : steps) {
			fillSetting(trade, step[0], step[1], step[2]);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		// A wrong login password passes the local checks and is refused by the server; the right
		// one sets the password, and the center row updates.
		fillSetting(trade, "1234567", "pay12345", "pay12345");
		awaitToast("登录密码错误");
		fillSetting(trade, "123456", "pay12345", "pay12345");
		awaitText(center, R.id.tv_tradePasswordState, "已设置");
		assertTrue(trade.isFinishing());
		// The server stores the MD5 hex of the trade password, so the check hashes the plain text
		// with Md5Util.
		assertEquals(Md5Util.md5Hex("pay12345"), user("1002").getString("PayPassword"));
	}

	private static void fillSetting(FragmentActivity trade, String login, String pay, String confirm) {
		type(trade, R.id.fragment1, R.id.et_password, login);
		type(trade, R.id.fragment1, R.id.et_tradePassword, pay);
		type(trade, R.id.fragment1, R.id.et_tradePassword2, confirm);
		click(trade, R.id.fragment1, R.id.btn_ok);
	}

	@Test
	public void tradePasswordIsChangedWithTheOldOne() throws Exception {
		SecurityCenterActivity center = openCenter("zhangsan");
		SecurityCenterTradePasswordActivity trade = open(center, R.id.ll_trade_password,
				SecurityCenterTradePasswordActivity.class);
		// With a trade password already set, the screen shows the change form on fragment2 with
		// its own title.
		assertEquals("修改交易密码", ((TextView) trade.findViewById(R.id.tv_title)).getText().toString());
		String[][] steps = {
				{"", "", "", "请输入原交易密码"},
				{"654321", "", "", "请输入交易密码"},
				{"654321", "new1234", "", "请输入大于8位的交易密码"},
				{"654321", "new12345", "", "请输入确认交易密码"},
				{"654321", "new12345", "new1234", "两次交易密码不一至"}};
		for (String[] step : steps) {
			fillAlter(trade, step[0], step[1], step[2]);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		// 654320 differs by one digit from the stored 654321, and the server refuses it.
		fillAlter(trade, "654320", "new12345", "new12345");
		awaitToast("原交易密码错误");
		fillAlter(trade, "654321", "new12345", "new12345");
		awaitToast("交易密码修改成功");
		assertTrue(trade.isFinishing());
		assertEquals(Md5Util.md5Hex("new12345"), user("1001").getString("PayPassword"));
	}

	private static void fillAlter(FragmentActivity trade, String old, String pay, String confirm) {
		type(trade, R.id.fragment2, R.id.et_old_tradePassword, old);
		type(trade, R.id.fragment2, R.id.et_tradePassword, pay);
		type(trade, R.id.fragment2, R.id.et_tradePassword2, confirm);
		click(trade, R.id.fragment2, R.id.btn_ok);
	}

	@Test
	public void tradePasswordIsRetrievedBySms() throws Exception {
		SecurityCenterActivity center = openCenter("zhangsan");
		SecurityCenterTradePasswordActivity trade = open(center, R.id.ll_trade_password,
				SecurityCenterTradePasswordActivity.class);
		// The forget button on the change form starts the retrieval screen with a plain
		// startActivity.
		click(trade, R.id.fragment2, R.id.btn_forget_password);
		Intent intent = shadowOf(trade).getNextStartedActivity();
		SecurityCenterTradePasswordRetrieveActivity retrieve = Robolectric
				.buildActivity(SecurityCenterTradePasswordRetrieveActivity.class, intent).setup().get();
		// Without the SMS step the server refuses a new password.
		assertFalse(in(retrieve, R.id.fragment2, R.id.btn_ok).isShown());
		assertFalse(in(retrieve, R.id.fragment1, R.id.btn_next).isEnabled());
		String code = requestCode(retrieve, R.id.fragment1, "13800000001");
		type(retrieve, R.id.fragment1, R.id.et_code, wrong(code));
		click(retrieve, R.id.fragment1, R.id.btn_next);
		awaitToast("验证码错误");
		type(retrieve, R.id.fragment1, R.id.et_code, code);
		click(retrieve, R.id.fragment1, R.id.btn_next);
		final View ok = in(retrieve, R.id.fragment2, R.id.btn_ok);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ok.isShown();
			}
		});
		// A seven-character password and then a mismatched confirmation are both rejected locally.
		type(retrieve, R.id.fragment2, R.id.et_tradePassword, "reset12");
		click(retrieve, R.id.fragment2, R.id.btn_ok);
		assertEquals("请输入大于8位的交易密码", ShadowToast.getTextOfLatestToast());
		type(retrieve, R.id.fragment2, R.id.et_tradePassword, "reset1234");
		type(retrieve, R.id.fragment2, R.id.et_tradePassword2, "reset1235");
		click(retrieve, R.id.fragment2, R.id.btn_ok);
		assertEquals("两次交易密码不一至", ShadowToast.getTextOfLatestToast());
		type(retrieve, R.id.fragment2, R.id.et_tradePassword2, "reset1234");
		click(retrieve, R.id.fragment2, R.id.btn_ok);
		awaitToast("交易密码重置成功");
		// Success starts a new security center and finishes the old center, the change screen and
		// the retrieval screen.
		assertEquals(SecurityCenterActivity.class.getName(),
				shadowOf(retrieve).getNextStartedActivity().getComponent().getClassName());
		assertTrue(center.isFinishing() && trade.isFinishing() && retrieve.isFinishing());
		assertEquals(Md5Util.md5Hex("reset1234"), user("1001").getString("PayPassword"));
	}

	@Test
	public void securityQuestionsAreSetThenChangedWithTheOldAnswers() throws Exception {
		SecurityCenterActivity center = openCenter("lisi");
		SecurityCenterSecurityIssuesActivity issues = open(center, R.id.ll_problem_setting,
				SecurityCenterSecurityIssuesActivity.class);
		// Each row holds questions and answers one to three, the login password and the expected
		// toast; the row with a three-character question and the row with a one-character answer
		// test the length rules.
		String[][] steps = {
				{"", "", "", "", "", "", "", "请输入密保问题一"},
				{"我的小学", "", "", "", "", "", "", "请输入密保答案"},
				{"我的小学", "实验", "", "", "", "", "", "请输入密保问题二"},
				{"我的小学", "实验", "我的宠物", "", "", "", "", "请输入密保答案"},
				{"我的小学", "实验", "我的宠物", "小白", "", "", "", "请输入密保问题三"},
				{"我的小学", "实验", "我的宠物", "小白", "我的偶像", "", "", "请输入密保答案"},
				{"我的小学", "实验", "我的宠", "小白", "我的偶像", "姚明", "", "请输入不少于4个字的问题"},
				{"我的小学", "实验", "我的宠物", "小", "我的偶像", "姚明", "", "请输入不少于2个字的答案"},
				{"我的小学", "实验", "我的宠物", "小白", "我的偶像", "姚明", "", "请输入登录密码"}};
		for (String[] step : steps) {
			fillQuestions(issues, step);
			assertEquals(step[7], ShadowToast.getTextOfLatestToast());
		}
		fillQuestions(issues, new String[] {"我的小学", "实验", "我的宠物", "小白", "我的偶像", "姚明", "654321"});
		awaitToast("登录密码错误");
		// The second attempt uses the right login password; the center row then changes and the
		// success toast shows.
		fillQuestions(issues, new String[] {"我的小学", "实验", "我的宠物", "小白", "我的偶像", "姚明", "123456"});
		awaitText(center, R.id.tv_questionState, "已设置");
		assertEquals("密保设置成功", ShadowToast.getTextOfLatestToast());

		// Changing them: the old answers first, then the new questions.
		SecurityCenterSecurityIssuesActivity change = open(center, R.id.ll_problem_setting,
				SecurityCenterSecurityIssuesActivity.class);
		// Reopening with questions set starts the change flow: fragment2 shows the stored
		// questions and asks for the old answers.
		assertEquals("我的宠物", ((TextView) in(change, R.id.fragment2, R.id.tv_question2)).getText().toString());
		// A one-character third answer fails locally; the retyped wrong answer then passes next,
		// because the server checks old answers only when the new questions are submitted.
		String[] old = {"实验", "小白", "姚"};
		for (int i = 0; i < 3; i++) {
			type(change, R.id.fragment2, new int[] {R.id.et_answer1, R.id.et_answer2, R.id.et_answer3}[i], old[i]);
		}
		click(change, R.id.fragment2, R.id.btn_next);
		assertEquals("请输入不少于2个字的答案", ShadowToast.getTextOfLatestToast());
		type(change, R.id.fragment2, R.id.et_answer3, "刘翔");
		click(change, R.id.fragment2, R.id.btn_next);
		// Runs the posted switch to fragment1 before checking that its button is shown.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(in(change, R.id.fragment1, R.id.btn_ok).isShown());
		String[] fresh = {"我的中学", "一中", "我的球队", "湖人", "我的城市", "上海", "123456"};
		fillQuestions(change, fresh);
		awaitToast("原密保答案错误");

		// Finishes the refused attempt and starts a fresh one from the center, this time with the
		// right old answers.
		change.finish();
		change = open(center, R.id.ll_problem_setting, SecurityCenterSecurityIssuesActivity.class);
		for (int i = 0; i < 3; i++) {
			type(change, R.id.fragment2, new int[] {R.id.et_answer1, R.id.et_answer2, R.id.et_answer3}[i],
					new String[] {"实验", "小白", "姚明"}[i]);
		}
		click(change, R.id.fragment2, R.id.btn_next);
		fillQuestions(change, fresh);
		awaitToast("密保设置成功");
		assertEquals("我的球队", security(server, "1002").getString("SecureQuestion2"));
		assertEquals("湖人", security(server, "1002").getString("SecureAnswer2"));

		// password retrieval by questions asks these
		final RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		((RadioButton) retrieve.findViewById(R.id.radioButton2)).setChecked(true);
		SecurityCenterTest.type(retrieve, R.id.et_keyword, "lisi");
		retrieve.findViewById(R.id.btn_submit).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peekNextStartedActivity waits without consuming the intent, which
				// getNextStartedActivity then takes.
				return shadowOf(retrieve).peekNextStartedActivity() != null;
			}
		});
		RetrievePasswordQuestionActivity questions = Robolectric.buildActivity(RetrievePasswordQuestionActivity.class,
				shadowOf(retrieve).getNextStartedActivity()).setup().get();
		assertEquals("我的球队", SecurityCenterTest.text(questions, R.id.tv_question2));
	}

	private static void fillQuestions(FragmentActivity issues, String[] values) {
		// Values follow these ids in order, three question and answer pairs and then the login
		// password, so values needs at least seven entries.
		int[] ids = {R.id.et_question1, R.id.et_answer1, R.id.et_question2, R.id.et_answer2,
				R.id.et_question3, R.id.et_answer3, R.id.et_password};
		for (int i = 0; i < ids.length; i++) {
			type(issues, R.id.fragment1, ids[i], values[i]);
		}
		click(issues, R.id.fragment1, R.id.btn_ok);
	}

	@Test
	public void loginPasswordIsChangedAndTheLoginOpens() throws Exception {
		SecurityCenterActivity center = openCenter("zhangsan");
		SecurityCenterAlterLoginPasswordActivity alter = open(center, R.id.ll_alter_login_password,
				SecurityCenterAlterLoginPasswordActivity.class);
		// Same row layout as the trade-password steps: old password, new password, confirmation,
		// expected toast.
		String[][] steps = {
				{"", "", "", "请输入旧密码"},
				{"123456", "", "", "请输入新密码"},
				{"123456", "new1234", "", "请输入大于8位的密码"},
				{"123456", "new12345", "", "请确认新密码"},
				{"123456", "new12345", "new1234", "两次密码不一至"}};
		for (String[] step : steps) {
			fillLogin(alter, step[0], step[1], step[2]);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		fillLogin(alter, "1234567", "new12345", "new12345");
		awaitToast("旧密码错误");
		fillLogin(alter, "123456", "new12345", "new12345");
		awaitToast("密码修改成功，请重新登录");
		// Success clears userInfo, finishes the center and starts the login screen with the user
		// name filled in.
		Intent login = shadowOf(alter).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals("zhangsan", SecurityCenterTest.text(loginScreen, R.id.et_username));
		assertNull(BaseApplication.getInstance().userInfo);
		assertTrue(center.isFinishing());
		// The server keeps the new login password as MD5 hex.
		assertEquals(Md5Util.md5Hex("new12345"), user("1001").getString("Password"));
	}

	private static void fillLogin(SecurityCenterAlterLoginPasswordActivity alter, String old, String password,
			String confirm) {
		SecurityCenterTest.type(alter, R.id.et_old_password, old);
		SecurityCenterTest.type(alter, R.id.et_password, password);
		SecurityCenterTest.type(alter, R.id.et_password2, confirm);
		alter.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void gestureChangeAsksForTheLoginPasswordFirst() throws Exception {
		SecurityCenterActivity center = openCenter("zhangsan");
		center.findViewById(R.id.ll_alter_gesture_password).performClick();
		// The gesture row opens a dialog naming the current account and asking for its login
		// password.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText password = (EditText) dialog.findViewById(R.id.et_password);
		TextView error = (TextView) dialog.findViewById(R.id.tv_error);
		assertEquals("当前登录账号：zhangsan", ((TextView) dialog.findViewById(R.id.tv_username)).getText().toString());

		// A wrong password shows the error line and keeps the dialog open without starting
		// anything; editing the text hides the error again.
		password.setText("654321");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(center).getNextStartedActivity());
		password.setText("12345");
		assertEquals(View.GONE, error.getVisibility());

		// The right password dismisses the dialog and starts gesture creation with the flag extra
		// alter_gesture.
		password.setText("123456");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent gesture = shadowOf(center).getNextStartedActivity();
		assertEquals(CreateGesturePasswordActivity.class.getName(), gesture.getComponent().getClassName());
		assertEquals("alter_gesture", gesture.getStringExtra("flag"));
		assertFalse(dialog.isShowing());
		// The user may leave the change with the back key.
		CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class, gesture)
				.setup().get();
		// Back is sent as a full press, down then up, and the screen finishes, so the change can
		// be left unfinished.
		create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(create.isFinishing());
	}
}
