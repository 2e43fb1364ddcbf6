/*
 * Tests the membership details screen and the two pay screens against the replacement server.
 * buttons reduces the six action buttons to a string of 1s and 0s, so each membership state is one
 * comparison. choosePeriod and clickLink drive the period dialog and the rules link that both pay
 * screens share. A successful payment is checked on the signed-in user, in the server's data and,
 * once its result is handed back, on the reloaded details and account screens.
 */
package com.drasator.esd.activity;

import static com.drasator.esd.activity.AccountLogsTest.awaitRows;
import static com.drasator.esd.activity.AccountLogsTest.nextPageFailsRetriesAndEnds;
import static com.drasator.esd.activity.AccountLogsTest.row;
import static com.drasator.esd.activity.AccountOverviewTest.next;
import static com.drasator.esd.activity.AccountOverviewTest.signIn;
import static com.drasator.esd.activity.AccountOverviewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.util.CaptchaGenerator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/** Membership: the details screen, applying, and paying VIP or honour membership. */
@RunWith(RobolectricTestRunner.class)
public class AccountMembershipTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	@After
	public void tearDown() {
		// Restores the server address in case a test ended while the history scenario pointed it
		// at the failing path.
		System.setProperty("esd.server", server.baseUrl());
	}

	/** zhangsan signed in as an ordinary member, not yet applied (the data makes him a VIP member). */
	private UserInfo signInOrdinary() throws Exception {
		// The account entry is changed before signIn, so the signed-in user starts from status "0"
		// with no stop time.
		server.state().getJSONObject("accounts").getJSONObject("1001").put("VIP_Status", "0").put("VIP_Stop_Time", "");
		return signIn(server);
	}

	/**
	 * The order of this array fixes the order of the characters that buttons returns.
	 */
	private static int[] BUTTONS = { R.id.btn_get_vip, R.id.btn_get_svip, R.id.btn_vip_renew,
			R.id.btn_vip_upgrade, R.id.btn_svip_renew, R.id.btn_svip_upgrade };

	/** Which of the six buttons show, as "1" and "0" in the order of BUTTONS. */
	private static String buttons(Activity details) {
		StringBuilder shown = new StringBuilder();
		for (int id : BUTTONS) {
			// Example: "110000" means only the two apply buttons show; "000010" means only the
			// honour renew button shows.
			shown.append(details.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
		}
		return shown.toString();
	}

	private static void awaitMessage(final Activity details, final String message) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(details, R.id.tv_status_message).equals(message);
			}
		});
	}

	private static void submitAndAwait(Activity pay, final String toast) throws Exception {
		// Toasts are cleared first, so an equal toast from an earlier submit does not end the
		// wait.
		ShadowToast.reset();
		pay.findViewById(R.id.btn_ok).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void choosePeriod(Activity pay, int item) {
		pay.findViewById(R.id.ll_time_limit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("缴费期限", shadowOf(dialog).getTitle().toString());
		// Item 0 is 12 months and item 1 is 24 months, as the tests' checks of tv_time_limit show.
		shadowOf(dialog).clickOnItem(item);
	}

	private static void clickLink(Activity pay) {
		TextView explain = (TextView) pay.findViewById(R.id.tv_explain);
		Spanned text = (Spanned) explain.getText();
		// Takes the first clickable span of the explanation. The test fails unless that span
		// covers the rules wording and opens the help screen.
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("会员缴费规则", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
		link.onClick(explain);
		assertEquals(AccountPaymentDetailsHelpIllustrateActivity.class, next(pay));
	}

	@Test
	public void detailsShowTheStatusAndApplyingShowsThePayButton() throws Exception {
		UserInfo user = signInOrdinary();
		AccountPaymentDetailsActivity details = Robolectric.buildActivity(AccountPaymentDetailsActivity.class).setup().get();
		awaitMessage(details, "您还不是会员，可申请VIP会员或荣誉会员");
		assertEquals("110000", buttons(details));
		assertEquals(View.VISIBLE, details.llNoData.getVisibility()); // no payments yet

		details.findViewById(R.id.btn_get_svip).performClick();
		awaitMessage(details, "您已申请荣誉会员，缴费后即可开通");
		assertEquals("申请成功，请缴费开通荣誉会员", ShadowToast.getTextOfLatestToast());
		assertEquals("000010", buttons(details));
		// Applying sets the user's status to "1" and records the kind applied for in VIP_Apply on
		// the server.
		assertEquals("1", user.getVIPStatus());
		assertEquals("SVIP", server.state().getJSONObject("accounts").getJSONObject("1001").getString("VIP_Apply"));

		details.findViewById(R.id.btn_svip_renew).performClick();
		assertEquals(AccountPaySVIPActivity.class, next(details));
		// With the trade password state set to "0", the same button shows a toast and opens the
		// security centre instead of the pay screen.
		user.getSecurityCenter().setTradePasswordState("0");
		details.findViewById(R.id.btn_svip_renew).performClick();
		assertEquals("请先设置交易密码", ShadowToast.getTextOfLatestToast());
		assertEquals(SecurityCenterActivity.class, next(details));
		details.findViewById(R.id.ibtn_info).performClick();
		assertEquals(AccountPaymentDetailsHelpIllustrateActivity.class, next(details));
	}

	@Test
	public void payingVipTakesTheFeeExtendsTheMembershipAndTheDetailsReload() throws Exception {
		UserInfo user = signInOrdinary();
		AccountPaymentDetailsActivity details = Robolectric.buildActivity(AccountPaymentDetailsActivity.class).setup().get();
		awaitMessage(details, "您还不是会员，可申请VIP会员或荣誉会员");
		details.findViewById(R.id.btn_get_vip).performClick();
		awaitMessage(details, "您已申请VIP会员，缴费后即可开通");
		assertEquals("001000", buttons(details));
		details.findViewById(R.id.btn_vip_renew).performClick();
		Intent open = shadowOf(details).getNextStartedActivity();
		AccountPayVIPActivity pay = Robolectric.buildActivity(AccountPayVIPActivity.class, open).setup().get();

		choosePeriod(pay, 0);
		assertEquals("12个月", text(pay, R.id.tv_time_limit));
		assertEquals("180RMB", text(pay, R.id.tv_money));
		((EditText) pay.findViewById(R.id.et_trade_password)).setText("654321");
		((EditText) pay.findViewById(R.id.et_code)).setText(CaptchaGenerator.getInstance().getCode());
		CheckBox useEMoney = (CheckBox) pay.findViewById(R.id.cbox_e_money);
		assertEquals("e元抵扣VIP会员费用(可用e元为 120.00元)", useEMoney.getText().toString());
		useEMoney.setChecked(true);
		submitAndAwait(pay, "缴费成功");
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// 120 e元 and 60 from the balance
		String stop = LocalDate.now().plusMonths(12).toString();
		assertEquals("0.00", user.geteMoney());
		// 180 less the 120 e元 leaves 60, and 80000.00 - 60 gives 79940.00, on the user and in the
		// server's users data alike.
		assertEquals("79940.00", user.getUseMoney());
		// Paying moves the status from the "1" set by applying to "2".
		assertEquals("2", user.getVIPStatus());
		assertEquals(stop + " 00:00:00", user.getVIPStopTime());
		assertEquals("79940.00", server.state().getJSONArray("users").getJSONObject(0).getString("Use_Money"));

		shadowOf(details).receiveResult(open, Activity.RESULT_OK, null);
		awaitMessage(details, "VIP会员将于" + stop + "到期");
		// After the reload, both the VIP renew and VIP upgrade buttons show.
		assertEquals("001001", buttons(details));
		awaitRows(details, 1);
		assertEquals("12个月(" + StubServer.today() + "至" + stop + ")|￥180.00|会员状态：普通会员→VIP|"
				+ StubServer.today() + "|", sorted(row(details, 0)));

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// An account screen started afterwards shows the new stop date, and the e元 spent down to
		// 0.00.
		assertEquals("VIP会员 " + stop + "到期[续费]", text(account, R.id.tv_member_type));
		assertEquals("0.00 e元", text(account, R.id.tv_e_balance));
	}

	/** The row's texts in the order period, money, status, date, whatever the layout's order. */
	private static String sorted(String row) {
		String[] parts = row.split("\\|");
		String[] order = new String[4];
		for (String part : parts) {
			// Example: "￥180.00" goes to slot 1, and a bare date goes to slot 3 because it matches
			// none of the first three tests. If two parts share a slot, the later one replaces the
			// earlier; an empty slot prints as "null".
			int at = part.contains("个月") ? 0 : part.startsWith("￥") ? 1 : part.startsWith("会员状态") ? 2 : 3;
			order[at] = part;
		}
		return order[0] + "|" + order[1] + "|" + order[2] + "|" + order[3] + "|";
	}

	@Test
	public void historyPagesAndItsRetry() throws Exception {
		signIn(server);
		// Twenty-one payments dated day(-900) to day(-880). i = 0 is the oldest, so it must be the
		// last row.
		for (int i = 0; i < 21; i++) {
			server.state().getJSONArray("vipPayments").put(new JSONObject().put("User_ID", "1001")
					.put("Payment_Dauration", "12").put("Payment_Date", StubServer.day(-900 + i) + " 10:00:00")
					.put("Old_Stop_Time", "").put("New_StopDate", StubServer.day(-535 + i) + " 00:00:00")
					.put("Payment_Money", "180.00").put("Old_VIPStatus", "0").put("New_VIPStatus", "2"));
		}
		AccountPaymentDetailsActivity details = Robolectric.buildActivity(AccountPaymentDetailsActivity.class).setup().get();
		// Twenty rows per page, so the second page holds only the oldest payment.
		nextPageFailsRetriesAndEnds(server, details, 20, 21);
		assertTrue(row(details, 20), row(details, 20).contains(StubServer.day(-900) + "|"));
	}

	@Test
	public void payScreensCheckPeriodPasswordAndCaptchaAndPriceTheirPeriods() throws Exception {
		signIn(server);
		AccountPayVIPActivity vip = Robolectric.buildActivity(AccountPayVIPActivity.class).setup().get();
		clickLink(vip);
		choosePeriod(vip, 1);
		assertEquals("24个月", text(vip, R.id.tv_time_limit));
		// 24 VIP months cost 360, twice the 180 of 12 months. Honour membership costs twice VIP:
		// 360 and 720.
		assertEquals("360RMB", text(vip, R.id.tv_money));

		AccountPaySVIPActivity svip = Robolectric.buildActivity(AccountPaySVIPActivity.class).setup().get();
		assertEquals("荣誉会员续/缴费", text(svip, R.id.tv_title));
		assertEquals("e元抵扣荣誉会员费用(可用e元为 120.00元)", text(svip, R.id.cbox_e_money));
		clickLink(svip);
		// Submitting before a period is chosen fails on the period first; the checks run period,
		// password, captcha.
		svip.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择缴费期限", ShadowToast.getTextOfLatestToast());
		choosePeriod(svip, 1);
		assertEquals("720RMB", text(svip, R.id.tv_money));
		choosePeriod(svip, 0);
		assertEquals("12个月", text(svip, R.id.tv_time_limit));
		assertEquals("360RMB", text(svip, R.id.tv_money));
		svip.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		EditText password = (EditText) svip.findViewById(R.id.et_trade_password);
		password.setText("111111");
		svip.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		EditText code = (EditText) svip.findViewById(R.id.et_code);
		String old = CaptchaGenerator.getInstance().getCode();
		svip.findViewById(R.id.iv_code).performClick();
		// Tapping the captcha image may make a new code. The old code is entered if it changed,
		// and the old code with "x" appended if not, so the entry is wrong either way.
		code.setText(old.equals(CaptchaGenerator.getInstance().getCode()) ? old + "x" : old);
		svip.findViewById(R.id.btn_ok).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		code.setText(CaptchaGenerator.getInstance().getCode());
		submitAndAwait(svip, "交易密码错误");
		password.setText("654321");
		JSONObject zhangsan = server.state().getJSONArray("users").getJSONObject(0);
		// 359.00 is one short of the 360 fee; this test never ticks the e元 checkbox, so the whole
		// fee must come from the balance.
		zhangsan.put("Use_Money", "359.00");
		submitAndAwait(svip, "可用余额不足，请先充值");
		assertTrue(!svip.isFinishing());
		zhangsan.put("Use_Money", "360.00");
		// Exactly 360.00 is enough and leaves a balance of 0.00.
		submitAndAwait(svip, "缴费成功");
		assertEquals("0.00", zhangsan.getString("Use_Money"));
		// Paying for honour membership leaves status "4" on the server.
		assertEquals("4", server.state().getJSONObject("accounts").getJSONObject("1001").getString("VIP_Status"));
	}
}
