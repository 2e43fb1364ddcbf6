/*
 * Drives the auto-bid settings screen under Robolectric against a stub server whose JSON state the
 * tests read and edit directly. Helpers log a user in, reach the screen either by tapping the
 * entry on my e-account or by building it directly, and then poll with TestSupport.await until the
 * loading dialog closes, because server replies arrive asynchronously. Which fragment is visible
 * tells the mode: the first is the description, the second the first-time form, the third the
 * alter form and the fourth the view of saved settings. Tests fill a form, pick dates, save with a
 * trade password and compare what the view mode then shows.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.domain.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * Auto-bid's master settings: opening it from my e-account, the first-time setup, altering and
 * cancelling, viewing a rule and the rules page.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBidActivityTest {

	/**
	 * Set in setUp before every test; tests edit its state() JSON before logging in so that the
	 * next load picks up the change.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/**
	 * Scans the users array for an exact User_Name match and throws IllegalArgumentException
	 * carrying the name when none matches, so a misspelt user fails at once instead of giving
	 * null.
	 */
	private JSONObject serverUser(String name) throws Exception {
		JSONArray users = server.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("User_Name").equals(name)) {
				return users.getJSONObject(i);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The user's account on the server (membership, points, e元). */
	private JSONObject account(String name) throws Exception {
		// Accounts are keyed by User_ID, not by name, so the name is first resolved through
		// serverUser.
		return server.state().getJSONObject("accounts").getJSONObject(serverUser(name).getString("User_ID"));
	}

	/** The user's security record on the server (identity, e-mail and phone states). */
	private JSONObject security(String userId) throws Exception {
		// Keyed directly by the id string the tests pass, such as "1002".
		return server.state().getJSONObject("security").getJSONObject(userId);
	}

	/** Logged in, with the VIP status the account screen loads before my e-account opens. */
	private UserInfo login(String name) throws Exception {
		UserInfo user = TestSupport.login(name);
		// The VIP status is copied onto the logged-in user because my e-account decides from it; a
		// later edit of the server account only counts after another login, which is why the
		// status loop logs in on every pass.
		user.setVIPStatus(account(name).getString("VIP_Status"));
		return user;
	}

	/** Taps "自动投标" on my e-account; returns the intent it starts, or null. */
	private Intent tapAutoBid() throws Exception {
		// A fresh my e-account activity is built on each call, so every tap starts from a new
		// screen.
		final MyEAccountActivity account = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		account.findViewById(R.id.ll_auto_bag).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the security center has reached the app's user info and the loading
				// dialog has closed, so the choice between starting an activity and showing a
				// toast has already been made.
				return BaseApplication.getInstance().userInfo.getSecurityCenter() != null
						&& !account.loadingDialog.isShowing();
			}
		});
		// Null when the tap only showed a toast, which the membership checks assert.
		return shadowOf(account).getNextStartedActivity();
	}

	private AutoBidActivity open(Intent intent) throws Exception {
		final AutoBidActivity activity = Robolectric.buildActivity(AutoBidActivity.class, intent).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The progress dialog closing marks the settings reply as handled; fragments are
				// not inspected before that.
				return !activity.progressDialog.isShowing();
			}
		});
		return activity;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String ruleRow(View fragmentView, int index) {
		ViewGroup row = (ViewGroup) ((ViewGroup) fragmentView.findViewById(R.id.ll_bid_rules)).getChildAt(index);
		// Joins the row's title and state with a space, e.g. "投标规则1 已开启" for zhangsan's first
		// rule.
		return text(row, R.id.tv_title) + " " + text(row, R.id.tv_state);
	}

	@Test
	public void autoBidOpensFromMyAccountInViewModeOrAsTheFirstTimeForm() throws Exception {
		// zhangsan has saved settings, so the tap opens the view-mode fragment with the first
		// fragment hidden.
		login("zhangsan");
		Intent intent = tapAutoBid();
		assertEquals(AutoBidActivity.class.getName(), intent.getComponent().getClassName());
		AutoBidActivity activity = open(intent);
		assertTrue(activity.fragmentFirst.isHidden());
		assertFalse(activity.fragmentFourth.isHidden());
		View view = activity.fragmentFourth.getView();
		// View mode shows amounts with ￥ and two decimals, while the alter form shows the bare
		// "5000.00".
		assertEquals("￥5000.00", text(view, R.id.tv_everyday_invest_sum));
		assertEquals("￥1000.00", text(view, R.id.tv_reserved_money));
		// An open end date is shown as 不限 after the start date and 至.
		assertEquals("2015-01-01 至 不限", text(view, R.id.tv_date_limit));
		assertEquals("您当前排名1位", text(view, R.id.tv_rank));
		assertEquals(2, ((ViewGroup) view.findViewById(R.id.ll_bid_rules)).getChildCount());
		assertEquals("投标规则1 已开启", ruleRow(view, 0));
		assertEquals("投标规则2 已关闭", ruleRow(view, 1));
		assertTrue(text(view, R.id.tv_rule).startsWith("自动投标按开启的先后排队"));
		assertTrue(activity.switchAutoBid.isChecked());
		assertEquals(View.VISIBLE, activity.btnAlter.getVisibility());

		// lisi (honour member) has rules but no settings yet: the description, and the switch
		// opens the first-time form.
		security("1002").put("Realname_Status", "1").put("Email_Status", "1").put("Phone_Status", "1");
		// The security edits above come before the tap, so the security-center load on that tap
		// sees all three as verified.
		login("lisi");
		activity = open(tapAutoBid());
		assertFalse(activity.fragmentFirst.isHidden());
		assertTrue(activity.fragmentFourth.isHidden());
		activity.switchAutoBid.performClick();
		// Idling the main looper lets the fragment change from the switch take effect before
		// visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.fragmentSecond.isHidden());
		view = activity.fragmentSecond.getView();
		assertEquals("您可以添加3条自动投标规则。点击可查看自动投标规则　", text(view, R.id.tv_invest_rule_illustrate));
		assertEquals("投标规则2 已开启", ruleRow(view, 1));
	}

	@Test
	public void othersGetTheirMessagesInsteadOfAutoBid() throws Exception {
		// wangwu has no e-mail verification, so the tap goes to the security center with a toast
		// instead of auto-bid.
		login("wangwu");
		Intent intent = tapAutoBid();
		assertEquals(SecurityCenterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("您还没有进行邮箱认证", ShadowToast.getTextOfLatestToast());

		// With e-mail now verified, membership is the only check left, and no activity starts for
		// any status below.
		security("1003").put("Email_Status", "1");
		// Statuses and expected toasts are paired by index; the first two share one message.
		String[] status = { "0", "1", "3", "5" };
		String[] message = { "你不是vip会员，不能进行自动投标", "你不是vip会员，不能进行自动投标",
				"您的vip会员已过期，不能进行自动投标", "您的荣誉会员已过期，不能进行自动投标" };
		for (int i = 0; i < status.length; i++) {
			account("wangwu").put("VIP_Status", status[i]);
			login("wangwu");
			assertNull(tapAutoBid());
			assertEquals(message[i], ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * The month is zero-based as in DatePicker, so (2016, 5, 1) shows as 2016-06-01; the idle lets
	 * the date listener write the button text.
	 */
	private static void pickDate(int buttonId, View form, int year, int month, int day) {
		form.findViewById(buttonId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private AutoBidActivity openAutoBid(String user) throws Exception {
		login(user);
		return open(new Intent(RuntimeEnvironment.getApplication(), AutoBidActivity.class));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitViewMode(final AutoBidActivity activity) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !activity.fragmentFourth.isHidden();
			}
		});
	}

	@Test
	public void firstTimeSetupSavesAndShowsViewMode() throws Exception {
		AutoBidActivity activity = openAutoBid("lisi");
		activity.switchAutoBid.performClick();
		idle();
		View form = activity.fragmentSecond.getView();
		type(form, R.id.et_everyday_invest_sum, "3000");
		type(form, R.id.et_reserved_money, "500");
		pickDate(R.id.btn_date_start, form, 2016, 5, 1);
		pickDate(R.id.btn_date_end, form, 2016, 11, 31);
		assertEquals("2016-06-01", text(form, R.id.btn_date_start));
		assertEquals("2016-12-31", text(form, R.id.btn_date_end));
		form.findViewById(R.id.btn_date_end).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("", text(form, R.id.btn_date_end));

		form.findViewById(R.id.btn_save).performClick();
		// The empty password is caught on the client, so the toast can be read at once without
		// waiting.
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_trade_password, "111111");
		form.findViewById(R.id.btn_save).performClick();
		// A wrong password is refused by the server, so the test waits for the toast, and the view
		// mode must stay hidden.
		TestSupport.await(toastIs("交易密码错误"));
		assertTrue(activity.fragmentFourth.isHidden());

		// The password the stub server accepts in these tests; saving with it switches to view
		// mode.
		type(form, R.id.et_trade_password, "654321");
		form.findViewById(R.id.btn_save).performClick();
		awaitViewMode(activity);
		View view = activity.fragmentFourth.getView();
		assertEquals("￥3000.00", text(view, R.id.tv_everyday_invest_sum));
		assertEquals("￥500.00", text(view, R.id.tv_reserved_money));
		assertEquals("2016-06-01 至 不限", text(view, R.id.tv_date_limit));
		assertTrue(activity.switchAutoBid.isChecked());

		// Alter, then cancel, in the same session: back to the view of what was saved.
		activity.findViewById(R.id.btn_alter).performClick();
		// Cancel right after alter, with nothing typed, returns to the view of the values just
		// saved.
		activity.findViewById(R.id.btn_cancel).performClick();
		idle();
		assertFalse(activity.fragmentFourth.isHidden());
		assertTrue(activity.switchAutoBid.isChecked());

		// A new visit reads the same settings back from the server.
		activity = openAutoBid("lisi");
		assertEquals("2016-06-01 至 不限", text(activity.fragmentFourth.getView(), R.id.tv_date_limit));
	}

	/**
	 * Suits TestSupport.await because the toast only appears once the asynchronous reply has been
	 * handled.
	 */
	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void alterSavesTheSettingsAndCancelShowsTheSavedOnes() throws Exception {
		AutoBidActivity activity = openAutoBid("zhangsan");
		activity.findViewById(R.id.btn_alter).performClick();
		idle();
		assertFalse(activity.fragmentThird.isHidden());
		View form = activity.fragmentThird.getView();
		assertEquals("5000.00", text(form, R.id.et_everyday_invest_sum));
		assertEquals("2015-01-01", text(form, R.id.btn_date_start));
		// zhangsan has two rules, so the hint says one more can be added.
		assertEquals("您还可以添加1条自动投标规则。点击可查看自动投标规则　", text(form, R.id.tv_invest_rule_illustrate));
		type(form, R.id.et_everyday_invest_sum, "8000");
		// The switch is part of the form: turning it off here is saved with the amount, so view
		// mode shows it unchecked.
		activity.switchAutoBid.performClick();
		type(form, R.id.et_trade_password, "654321");
		form.findViewById(R.id.btn_save).performClick();
		awaitViewMode(activity);
		assertEquals("￥8000.00", text(activity.fragmentFourth.getView(), R.id.tv_everyday_invest_sum));
		assertFalse(activity.switchAutoBid.isChecked());

		activity.findViewById(R.id.btn_alter).performClick();
		idle();
		// The same form view is reused because the alter fragment and its view persist in the
		// activity; cancel below must discard both this amount and the switch toggle.
		type(form, R.id.et_everyday_invest_sum, "1");
		activity.switchAutoBid.performClick();
		activity.findViewById(R.id.btn_cancel).performClick();
		idle();
		assertEquals("￥8000.00", text(activity.fragmentFourth.getView(), R.id.tv_everyday_invest_sum));
		assertFalse(activity.switchAutoBid.isChecked());
		assertEquals(View.VISIBLE, activity.btnAlter.getVisibility());
	}

	@Test
	public void aRuleTappedInViewModeOpensInViewMode() throws Exception {
		AutoBidActivity activity = openAutoBid("zhangsan");
		((ViewGroup) activity.fragmentFourth.getView().findViewById(R.id.ll_bid_rules)).getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AutoBidRulesActivity.class.getName(), intent.getComponent().getClassName());
		final AutoBidRulesActivity rule = Robolectric.buildActivity(AutoBidRulesActivity.class, intent).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The bid-type text is used as the sign that the rule request has been answered
				// and the fields are filled.
				return text(rule.getWindow().getDecorView(), R.id.tv_bid_type_limit).length() > 0;
			}
		});
		View view = rule.getWindow().getDecorView();
		// The 查看 title prefix marks view mode; the same row opened from a form gets 修改.
		assertEquals("查看投标规则2", text(view, R.id.tv_title));
		assertEquals("按照所投标的百分比", text(view, R.id.tv_money_limit));
		assertEquals("20%", text(view, R.id.tv_money_max));
		assertEquals("不限", text(view, R.id.tv_money_invest_sum));
		assertEquals("白名单以内", text(view, R.id.tv_relation_type));
		assertEquals("2", text(view, R.id.tv_overdue_number));
		assertEquals("B级", text(view, R.id.tv_integrity_level));
		assertEquals("天到期还本息", text(view, R.id.tv_repayment_mode));
		assertEquals("不限 至 30天", text(view, R.id.tv_date_limit));
		assertEquals("12.00% 至 18.00%", text(view, R.id.tv_earnings));
		assertEquals("净值标", text(view, R.id.tv_bid_type_limit));
	}

	@Test
	public void theHintLinksOpenTheRulesPage() throws Exception {
		AutoBidActivity activity = openAutoBid("zhangsan");
		activity.findViewById(R.id.btn_alter).performClick();
		idle();
		TextView hint = (TextView) activity.fragmentThird.getView().findViewById(R.id.tv_invest_rule_illustrate);
		Spanned text = (Spanned) hint.getText();
		// The first clickable span is invoked directly instead of by simulating a touch on the
		// text.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hint);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AutoBidRulesDescribeActivity.class.getName(), intent.getComponent().getClassName());

		AutoBidRulesDescribeActivity page = Robolectric.buildActivity(AutoBidRulesDescribeActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The page URL is the stub server's base URL followed by the help-rule path.
		assertEquals(server.baseUrl() + "Phoneapp/AutoTender_HelpRule", url);
		// The HTML is fetched over HTTP from the stub server to check that the page holds the
		// three-rule limit text.
		InputStream in = new URL(url).openStream();
		String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		assertTrue(html.contains("每人最多可设3条投标规则"));

		// The same link on lisi's first-time form must start the same page.
		activity = openAutoBid("lisi");
		activity.switchAutoBid.performClick();
		idle();
		hint = (TextView) activity.fragmentSecond.getView().findViewById(R.id.tv_invest_rule_illustrate);
		text = (Spanned) hint.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hint);
		assertEquals(AutoBidRulesDescribeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
