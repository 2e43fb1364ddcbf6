/*
 * Walks a newly registered user through the profile steps that follow registration: identity,
 * e-mail and trade password, each a fragment behind a radio button. Every test adds a fresh user
 * to the server state, logs in as that user and reaches the step screen from the registration-done
 * screen. It then types into the fragments and checks both the step buttons and what the server
 * recorded. Local checks answer at once with a toast, while server answers are waited for through
 * submit.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.util.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/** The profile steps after registration: identity, e-mail and trade password. */
@RunWith(RobolectricTestRunner.class)
public class PerfectInformationActivityTest {

	private StubServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// The account just registered (as Ajax_UserRegister leaves it), logged in.
		user = new JSONObject().put("User_ID", "1099").put("Guid", "5e0c9b1a7d2f4e3c8b6a9d0e1f2a3b4c")
				.put("User_Name", "zhaoliu").put("Password", Md5Util.md5Hex("123456")).put("Phone", "13800000099");
		// Appended after the seeded users, so users index 0 remains a different account.
		server.state().getJSONArray("users").put(user);
		TestSupport.login("zhaoliu");
	}

	/** The new user's security record on the server. */
	private JSONObject security() throws Exception {
		// Keyed by the new user's User_ID.
		return server.state().getJSONObject("security").getJSONObject("1099");
	}

	/** Registration's last screen: "verify now" opens the profile steps. */
	private PerfectInformationActivity openSteps() {
		RegisterSucceedActivity done = Robolectric.buildActivity(RegisterSucceedActivity.class,
				new Intent().putExtra("username", "zhaoliu")).setup().get();
		done.findViewById(R.id.btn_go_verify).performClick();
		// The started intent is checked and then reused, so the steps screen receives the extras
		// that registration passed.
		Intent intent = shadowOf(done).getNextStartedActivity();
		assertEquals(PerfectInformationActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PerfectInformationActivity.class, intent).setup().get();
	}

	private static void type(Fragment fragment, int id, String text) {
		((EditText) fragment.getView().findViewById(id)).setText(text);
	}

	private static RadioButton step(PerfectInformationActivity steps, int id) {
		return (RadioButton) steps.findViewById(id);
	}

	/** Clicks and waits for the server's answer (a toast). */
	private static void submit(Fragment fragment, int id) throws Exception {
		// Cleared first, so an earlier toast cannot end the wait; a step that never shows a toast
		// would keep this waiting.
		ShadowToast.reset();
		fragment.getView().findViewById(id).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}

	@Test
	public void eachStepGreysOutWhenDoneAndTheScreenClosesAfterTheLast() throws Exception {
		PerfectInformationActivity steps = openSteps();
		// The identity step is selected first.
		assertTrue(step(steps, R.id.radioButton2).isChecked());

		type(steps.fragment2, R.id.et_realname, "赵六");
		type(steps.fragment2, R.id.et_id_number, "110101199003071234");
		submit(steps.fragment2, R.id.btn_submit);
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
		// A finished step is disabled and the next one checked.
		assertFalse(step(steps, R.id.radioButton2).isEnabled());
		assertTrue(step(steps, R.id.radioButton3).isChecked());
		assertTrue(steps.fragment3.isVisible());
		assertEquals("1", security().getString("Realname_Status"));

		type(steps.fragment3, R.id.et_email, "zhaoliu@example.com");
		submit(steps.fragment3, R.id.btn_submit);
		assertFalse(step(steps, R.id.radioButton3).isEnabled());
		assertTrue(step(steps, R.id.radioButton4).isChecked());
		// The e-mail step also opens the mail site for the address's domain.
		assertEquals("http://mail.example.com", shadowOf(steps).getNextStartedActivity().getDataString());
		assertEquals("zhaoliu@example.com", security().getString("Email"));

		type(steps.fragment4, R.id.et_password, "123456");
		type(steps.fragment4, R.id.et_tradePassword, "87654321");
		type(steps.fragment4, R.id.et_tradePassword2, "87654321");
		submit(steps.fragment4, R.id.btn_ok);
		assertTrue(steps.isFinishing());
		// The trade password is stored as its MD5 hex, accepted because the login password 123456
		// matches the registered one.
		assertEquals(Md5Util.md5Hex("87654321"), user.getString("PayPassword"));
	}

	@Test
	public void manualCertificationBroadcastGreysOutTheIdentityStep() throws Exception {
		PerfectInformationActivity steps = openSteps();
		// The broadcast alone completes the identity step, without the form being used.
		steps.sendBroadcast(new Intent("com.bhe.SecurityCenterArtificialCertificationActivity"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(step(steps, R.id.radioButton2).isEnabled());
		assertTrue(step(steps, R.id.radioButton3).isChecked());
	}

	@Test
	public void stepChecksAndRefusalsKeepTheStepOpen() throws Exception {
		PerfectInformationActivity steps = openSteps();
		type(steps.fragment2, R.id.et_realname, "赵六");
		// A 14-digit number fails locally, so no server wait is needed.
		type(steps.fragment2, R.id.et_id_number, "11010119900307");
		steps.fragment2.getView().findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

		// Gives the address to users[0], a different account, so the server finds it taken and the
		// e-mail step stays enabled.
		server.state().getJSONArray("users").getJSONObject(0).put("Email", "taken@example.com");
		type(steps.fragment3, R.id.et_email, "taken@example.com");
		submit(steps.fragment3, R.id.btn_submit);
		assertEquals("该邮箱已被使用", ShadowToast.getTextOfLatestToast());
		assertTrue(step(steps, R.id.radioButton3).isEnabled());

		// The length rule is on the trade password, whatever the login password's length.
		type(steps.fragment4, R.id.et_password, "12345678");
		// Checked in order: trade password length, then whether the two entries match, then the
		// server's check of the login password, where 12345678 differs from the registered 123456.
		type(steps.fragment4, R.id.et_tradePassword, "7654321");
		type(steps.fragment4, R.id.et_tradePassword2, "7654321");
		steps.fragment4.getView().findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入大于8位的交易密码", ShadowToast.getTextOfLatestToast());
		type(steps.fragment4, R.id.et_tradePassword, "87654321");
		steps.fragment4.getView().findViewById(R.id.btn_ok).performClick();
		assertEquals("两次交易密码不一至", ShadowToast.getTextOfLatestToast());
		type(steps.fragment4, R.id.et_tradePassword2, "87654321");
		submit(steps.fragment4, R.id.btn_ok);
		assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(step(steps, R.id.radioButton4).isEnabled());
		// After the refusal, nothing is stored for the trade password.
		assertFalse(user.has("PayPassword"));
	}
}
