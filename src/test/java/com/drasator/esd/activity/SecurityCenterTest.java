/*
 * Robolectric tests drive the security center screen and the identity, manual certification and
 * e-mail screens it opens, against the stub server from TestSupport. Each test logs a user in,
 * builds an activity, clicks its views and builds the next screen from the intent the click
 * started. Server answers arrive asynchronously, so the tests poll with TestSupport.await until
 * the expected text, toast or user info appears. Effects on the server are checked in its state
 * JSON, under "security" and keyed by user id. The static helpers are shared by every test, and
 * the server field is assigned before each test.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * The security center's overview and the identity and e-mail screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterTest {

	/**
	 * Kept so tests can read the server's state after a submission.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/** The security center of that user, its status loaded from the server. */
	static SecurityCenterActivity openCenter(String user) throws Exception {
		// Login comes first because the activity loads status for whoever is logged in when it is
		// built.
		TestSupport.login(user);
		final SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
		// Returns only once the status response has been stored in the application's user info, so
		// callers can click rows that depend on it.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BaseApplication.getInstance().userInfo.getSecurityCenter() != null;
			}
		});
		return center;
	}

	/** Clicks the view and starts the screen it opened. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		// The click must start an activity, since getNextStartedActivity returns null otherwise
		// and the assertion fails.
		from.findViewById(viewId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing opened", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from the started intent itself, so any extras the click put on it
		// reach the new activity.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events or focus changes, so only code that reads the
	 * field when the form is submitted sees it.
	 */
	static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	static void awaitText(final Activity activity, final int id, final String value) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Since text() calls toString(), it never returns null here; polling simply
				// continues until the texts are equal.
				return value.equals(text(activity, id));
			}
		});
	}

	static void awaitToast(final String value) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so an earlier toast with the same text does
				// not end the wait.
				return value.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static JSONObject security(StubServer server, String userId) throws Exception {
		// getJSONObject throws JSONException if either the "security" key or the user id is
		// missing.
		return server.state().getJSONObject("security").getJSONObject(userId);
	}

	@Test
	public void overviewFromMyAccountShowsEachItemsState() throws Exception {
		// zhangsan has finished every step, so the level reads "高", the progress bar is full and
		// each row shows a masked value.
		TestSupport.login("zhangsan");
		MyEAccountActivity account = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		final SecurityCenterActivity center = open(account, R.id.ll_security_center, SecurityCenterActivity.class);
		awaitText(center, R.id.tv_securityLevel, "高");
		assertEquals(100, center.<android.widget.ProgressBar>findViewById(R.id.progressBar1).getProgress());
		assertEquals("张*", text(center, R.id.tv_identityState));
		assertEquals("z*******@example.com", text(center, R.id.tv_emailState));
		assertEquals("138****0001", text(center, R.id.tv_phoneState));
		assertEquals("已设置", text(center, R.id.tv_tradePasswordState));
		assertEquals("已通过", text(center, R.id.tv_bankState));
		assertEquals("已设置", text(center, R.id.tv_questionState));
		// Once identity is certified, its row no longer reacts to clicks.
		assertFalse(center.findViewById(R.id.ll_identity_authentication).isClickable());

		// A user with nothing done yet; the bank row asks for the other steps first.
		SecurityCenterActivity other = openCenter("lisi");
		awaitText(other, R.id.tv_securityLevel, "低");
		assertEquals("未申请", text(other, R.id.tv_identityState));
		assertEquals("未申请", text(other, R.id.tv_emailState));
		assertEquals("未申请", text(other, R.id.tv_phoneState));
		assertEquals("未申请", text(other, R.id.tv_bankState));
		assertEquals("未设置", text(other, R.id.tv_questionState));
		// With the other steps not done, the bank row starts no activity and shows an alert dialog
		// instead.
		other.findViewById(R.id.ll_bankcard_bind).performClick();
		assertNull(shadowOf(other).getNextStartedActivity());
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Logged out meanwhile, its account menu item goes to the login.
		BaseApplication.getInstance().userInfo = null;
		// This opens the arc menu. Its third child is the account item, which sends a user who is
		// not logged in to LoginActivity.
		center.findViewById(R.id.imgPlusLB).performClick();
		((com.drasator.esd.arcmenu.MenuItemView) center.findViewById(R.id.myViewLB)).getChildAt(2).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void identityIsCertifiedAndTheOverviewRefreshes() throws Exception {
		SecurityCenterActivity center = openCenter("lisi");
		SecurityCenterIdentityAuthenticationActivity identity = open(center, R.id.ll_identity_authentication,
				SecurityCenterIdentityAuthenticationActivity.class);
		type(identity, R.id.et_realname, "李四");
		type(identity, R.id.et_id_number, "11010119850202002X");
		identity.findViewById(R.id.btn_submit).performClick();
		// The center's row changes to the masked name without being reopened, so the identity
		// screen has told the open center about the update.
		awaitText(center, R.id.tv_identityState, "李*");
		assertTrue(identity.isFinishing());
		// lisi is stored on the server under user id 1002.
		assertEquals("1", security(server, "1002").getString("Realname_Status"));
	}

	@Test
	public void identityFormChecksAndServerRefusals() throws Exception {
		SecurityCenterActivity center = openCenter("lisi");
		SecurityCenterIdentityAuthenticationActivity identity = open(center, R.id.ll_identity_authentication,
				SecurityCenterIdentityAuthenticationActivity.class);
		// The checks are local and run in order: empty name, then empty number, then a 10-digit
		// number. Each gives a toast at once, so no wait is needed.
		identity.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(identity, R.id.et_realname, "李四");
		identity.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		type(identity, R.id.et_id_number, "1101011985");
		identity.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		// zhangsan's number is taken.
		type(identity, R.id.et_id_number, "110101198001010011");
		identity.findViewById(R.id.btn_submit).performClick();
		awaitToast("该身份证号已被认证");
		assertFalse(identity.isFinishing());
	}

	@Test
	public void manualCertificationSendsBothPhotos() throws Exception {
		SecurityCenterActivity center = openCenter("lisi");
		SecurityCenterIdentityAuthenticationActivity identity = open(center, R.id.ll_identity_authentication,
				SecurityCenterIdentityAuthenticationActivity.class);
		// The link in the hint text opens the manual certification.
		TextView hint = (TextView) identity.findViewById(R.id.tv_identity_authentication_details);
		android.text.Spanned spanned = (android.text.Spanned) hint.getText();
		android.text.style.ClickableSpan[] links = spanned.getSpans(0, spanned.length(),
				android.text.style.ClickableSpan.class);
		// The hint holds a single link in its text, reached through its first ClickableSpan.
		links[0].onClick(hint);
		Intent intent = shadowOf(identity).getNextStartedActivity();
		assertEquals(SecurityCenterArtificialCertificationActivity.class.getName(), intent.getComponent().getClassName());
		SecurityCenterArtificialCertificationActivity manual = Robolectric
				.buildActivity(SecurityCenterArtificialCertificationActivity.class, intent).setup().get();

		type(manual, R.id.et_realname, "李四");
		type(manual, R.id.et_id_number, "11010119850202002X");
		manual.findViewById(R.id.btn_submit).performClick();
		// The name and number are valid, so the missing ID photos are the next check to fail.
		assertEquals("请选择身份证图片", ShadowToast.getTextOfLatestToast());

		pickPhoto(manual, R.id.ll_identity_front);
		pickPhoto(manual, R.id.ll_identity_reverse);
		// "军官" has 2 characters, below the 4 to 12 allowed, while "户籍迁移过" has 5 and passes.
		type(manual, R.id.et_why, "军官");
		manual.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入4-12个字", ShadowToast.getTextOfLatestToast());
		type(manual, R.id.et_why, "户籍迁移过");
		manual.findViewById(R.id.btn_submit).performClick();
		awaitText(center, R.id.tv_identityState, "已申请未审核");
		assertTrue(manual.isFinishing());
		// A successful manual submission closes the identity screen that opened it as well.
		assertTrue(identity.isFinishing());
		assertEquals("户籍迁移过", security(server, "1002").getString("CertificateNote"));
	}

	/** Picks a photo from the gallery for that side and crops it, as the picker and cropper would answer. */
	private static void pickPhoto(SecurityCenterArtificialCertificationActivity manual, int side) {
		// Item 0 of the dialog is the gallery choice, so picking it starts an ACTION_PICK for a
		// result.
		manual.findViewById(side).performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(0);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(manual).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answering the pick with an image URI makes the activity start a crop request next. The
		// crop is therefore fetched only after this result has been delivered.
		shadowOf(manual).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(manual).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
		// The crop is answered with a 20x20 bitmap in the "data" extra.
		shadowOf(manual).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	@Test
	public void emailIsSentAndTheMailboxOpens() throws Exception {
		SecurityCenterActivity center = openCenter("lisi");
		center.findViewById(R.id.ll_email_authentication).performClick();
		// The controller is kept so the screen can later be taken through pause, stop and destroy.
		org.robolectric.android.controller.ActivityController<SecurityCenterEmailAuthenticationActivity> controller =
				Robolectric.buildActivity(SecurityCenterEmailAuthenticationActivity.class,
						shadowOf(center).getNextStartedActivity()).setup();
		SecurityCenterEmailAuthenticationActivity email = controller.get();
		email.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		type(email, R.id.et_email, "lisi-example.com");
		email.findViewById(R.id.btn_submit).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// The format is valid but the address belongs to zhangsan, so only the server refuses it.
		type(email, R.id.et_email, "zhangsan@example.com");
		email.findViewById(R.id.btn_submit).performClick();
		awaitToast("该邮箱已被使用");

		type(email, R.id.et_email, "lisi@example.com");
		email.findViewById(R.id.btn_submit).performClick();
		awaitToast("认证邮件已发送至lisi@example.com，请登录邮箱完成认证");
		// After a successful send, the screen opens the mail site as a browser intent and
		// finishes.
		Intent browser = shadowOf(email).getNextStartedActivity();
		assertEquals("http://mail.example.com", browser.getData().toString());
		assertTrue(email.isFinishing());
		// The center's e-mail row is awaited only after the e-mail screen has gone through its
		// full lifecycle.
		controller.pause().stop().destroy();
		awaitText(center, R.id.tv_emailState, "已申请未审核");
	}

	/** Each screen that listens for an update broadcast stops listening once it is left. */
	@Test
	public void aLeftScreenNoLongerListensForUpdates() throws Exception {
		TestSupport.login("zhangsan");
		for (Class<? extends Activity> screen : java.util.Arrays.asList(SecurityCenterActivity.class,
				SecurityCenterBankCardManageActivity.class, SecurityCenterIdentityAuthenticationActivity.class,
				InvestListActivity.class, MyEAccountActivity.class, PerfectInformationActivity.class)) {
			// The application's registered receivers are counted before each screen is built and
			// again after it is destroyed. A screen that left its receiver registered would raise
			// the count, and the failure names that screen.
			int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
			Robolectric.buildActivity(screen).setup().pause().stop().destroy();
			assertEquals(screen.getSimpleName(), before,
					shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		}
	}
}
