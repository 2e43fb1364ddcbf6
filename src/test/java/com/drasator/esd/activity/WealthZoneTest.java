/*
 * Tests the wealth zone's three-step loan publishing under Robolectric against a stub server. A
 * user is logged in and given a VIP status both in the server's account JSON and in the local
 * UserInfo; tapping the account screen's row starts whatever screen the access checks pick, built
 * from the recorded intent. Helpers pick list-dialog items by label, type into fields, and press
 * next, returning the latest toast, where null means the step was accepted. Confirming step 3
 * waits for the server's reply toast, and the last entry of the server's borrows array shows the
 * codes and amounts the activity sent. Asynchronous work is awaited by polling, with the main
 * looper idled after dialog picks and presses.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.util.CaptchaGenerator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * The wealth zone: a VIP member publishes a loan in three steps from his account screen, and the
 * new borrow is stored bidding beside the others.
 */
@RunWith(RobolectricTestRunner.class)
public class WealthZoneTest {

	/**
	 * Fresh for each test; its state() JSON is edited to set up users and read to check stored
	 * borrows.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// No login here: each test picks its user and VIP status through account().
		server = TestSupport.server();
	}

	/**
	 * The account screen of a logged-in member of that VIP status (as its funds reply sets it, from
	 * the user's account on the server; its stop time stays the data's, in the future).
	 */
	private MyEAccountActivity account(String user, String vipStatus) throws Exception {
		UserInfo info = TestSupport.login(user);
		// The account is looked up by the id the login returned, and the same status is set on the
		// local UserInfo, so server and app agree whichever one the screen reads.
		server.state().getJSONObject("accounts").getJSONObject(info.getUserId()).put("VIP_Status", vipStatus);
		info.setVIPStatus(vipStatus);
		return Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
	}

	/** Taps 财富圈 on the account screen (its security state loads first) and starts what opened. */
	private static Activity tapWealthZone(final MyEAccountActivity account) throws Exception {
		// The row first loads the security state, so the start happens later; the loop polls until
		// some intent is recorded.
		account.findViewById(R.id.ll_wealth_zone).performClick();
		// A one-slot array lets the anonymous Callable hand the intent back, since captured locals
		// must be final.
		final Intent[] opened = new Intent[1];
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				opened[0] = shadowOf(account).getNextStartedActivity();
				return opened[0] != null;
			}
		});
		// The target depends on the checks (wealth zone, security center and others), so the class
		// is resolved from the intent.
		return (Activity) Robolectric.buildActivity(classOf(opened[0]), opened[0]).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws Exception {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** The wealth zone of zhangsan (VIP), its borrow check answered. */
	private WealthZoneActivity openZone() throws Exception {
		// VIP status "2" passes the VIP check; the cast holds because this user is expected to
		// reach the zone itself.
		final WealthZoneActivity zone = (WealthZoneActivity) tapWealthZone(account("zhangsan", "2"));
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The zone's progress dialog hides once its borrow check has answered; steps are
				// filled only after that.
				return !zone.progressDialog.isShowing();
			}
		});
		return zone;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row, checks its dialog's title and offers, and picks the item of that label. */
	private static String[] pick(Activity activity, int rowId, String title, String label) {
		activity.findViewById(rowId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		CharSequence[] items = shadowOf(dialog).getItems();
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			labels[i] = items[i].toString();
		}
		int index = Arrays.asList(labels).indexOf(label);
		// Fails listing every offer when the label is missing, which shows what the dialog
		// actually held.
		assertTrue(label + " not in " + Arrays.toString(labels), index >= 0);
		shadowOf(dialog).clickOnItem(index);
		// The pick's effects are posted to the main looper, so it is idled before callers read the
		// fields.
		idle();
		// All labels are returned so callers can assert the full offer list.
		return labels;
	}

	/** Picks the bid type and waits for its options. */
	private static void chooseType(final WealthZoneActivity zone, String type) throws Exception {
		// Choosing a type loads its options into a new params object; the wait compares
		// references, so it ends only once params has been replaced.
		final JSONObject before = zone.params;
		pick(zone, R.id.ll_bid_type, "标类型", type);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return zone.params != before;
			}
		});
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static String next(Activity activity) {
		// Reset first so the returned toast comes only from this press; null means the step raised
		// no complaint and moved on.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_next).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JSONObject lastBorrow(StubServer server) throws Exception {
		// Borrows are appended, so the newest is last.
		JSONArray borrows = server.state().getJSONArray("borrows");
		return borrows.getJSONObject(borrows.length() - 1);
	}

	/** Steps 1 and 2 for a monthly 净值标 of 30000 at 15% over 6 months. */
	private static void fillStepsOneAndTwo(WealthZoneActivity zone) throws Exception {
		chooseType(zone, "净值标");
		type(zone, R.id.et_project_title, "门店扩张借款");
		type(zone, R.id.et_project_desc, "用于第二家门店的装修与备货");
		// Step 1 is accepted, and the borrow sum field now showing confirms step 2 is on screen.
		assertEquals(null, next(zone));
		assertTrue(zone.findViewById(R.id.et_borrow_sum).isShown());
		type(zone, R.id.et_borrow_sum, "30000");
		pick(zone, R.id.ll_repayment_mode, "还款方式", "月还息到期还本");
		pick(zone, R.id.ll_borrow_limit, "借款期限", "6个月");
		type(zone, R.id.et_borrow_interestRate, "15");
		pick(zone, R.id.ll_max_bid, "最高可投", "无限");
		pick(zone, R.id.ll_min_bid, "最低可投", "100元");
		pick(zone, R.id.ll_valid_time, "有效时间", "5天");
		assertEquals(null, next(zone));
		// At step 3 the next button turns into the publish confirmation.
		assertEquals("确认发标", zone.nextButton.getText().toString());
	}

	/** Step 3 filled in: the agreement ticked, the trade password and the captcha typed. */
	private static void fillStepThree(WealthZoneActivity zone, String password) {
		((CheckBox) zone.findViewById(R.id.cbox_borrow_rule)).setChecked(true);
		type(zone, R.id.et_payment_password, password);
		// The expected captcha is read from the generator's singleton, so it matches the one the
		// screen generated.
		type(zone, R.id.et_code, CaptchaGenerator.getInstance().getCode());
	}

	/** Confirms the dialog step 3 shows and waits for the reply. */
	private static AlertDialog confirm(final WealthZoneActivity zone) throws Exception {
		// With step 3 complete, next raises a confirmation dialog rather than a toast.
		assertEquals(null, next(zone));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认您的招标信息!", shadowOf(dialog).getTitle().toString());
		// Cleared so the wait below ends only on the toast of the server's reply, success or
		// error.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return dialog;
	}

	@Test
	public void publishesALoanInThreeStepsAndItIsStoredBidding() throws Exception {
		WealthZoneActivity zone = openZone();
		// The account load has filled the security center with an ID number, which the zone needs
		// before it lets this user publish.
		assertEquals("110101198001010011", BaseApplication.getInstance().userInfo.getSecurityCenter().getIDCardNumber());
		fillStepsOneAndTwo(zone);

		// Step 3 with the withdrawal and early settlement switches this user may set.
		assertTrue(zone.findViewById(R.id.ll_tixian).isShown());
		assertTrue(zone.findViewById(R.id.ll_tiqianjieqing).isShown());
		zone.findViewById(R.id.btn_protocol).performClick();
		Intent protocol = shadowOf(zone).getNextStartedActivity();
		assertEquals(ProtocolInvestActivity.class.getName(), protocol.getComponent().getClassName());
		ProtocolInvestActivity page = Robolectric.buildActivity(ProtocolInvestActivity.class, protocol).setup().get();
		assertEquals("file:///android_asset/html/borrow.html", shadowOf(page.webView).getLastLoadedUrl());
		((android.widget.Switch) zone.findViewById(R.id.switch2)).setChecked(true);
		fillStepThree(zone, "654321");
		AlertDialog dialog = confirm(zone);
		// Amounts are formatted with two decimals: 30000 becomes ￥30000.00 and 15 becomes 15.00%.
		assertEquals("标类型：净值标\n借款金额：￥30000.00\n借款方式：月还息到期还本\n借款期限：6个月\n借款利率：15.00%\n有效时间：5天\n借款金额是否可提现：否",
				shadowOf(dialog).getMessage().toString());
		assertEquals("发标成功", ShadowToast.getTextOfLatestToast());
		assertTrue(zone.isFinishing());

		JSONObject b = lastBorrow(server);
		// The data's last borrow is 2004 (the wrong-password test finds it still last), so the new
		// one gets 2005.
		assertEquals("2005", b.getString("Borrow_ID"));
		assertEquals("1001", b.getString("User_ID"));
		assertEquals("门店扩张借款", b.getString("Borrow_Name"));
		// The picks arrive as codes: 净值标 as type 4, 月还息到期还本 as style 4, 6个月 as limit 6.
		assertEquals("4", b.getString("Borrow_Type"));
		assertEquals("4", b.getString("Repayment_Style"));
		assertEquals("6", b.getString("Borrow_Limit"));
		assertEquals("15.00", b.getString("Year_Rate"));
		assertEquals("30000.00", b.getString("Valid_Money"));
		assertEquals("0.00", b.getString("Invest_Money"));
		assertEquals("100.00", b.getString("Min_Money"));
		// The 无限 pick is sent as 0.00 and the 100元 minimum as 100.00, while the 30000 sum goes out
		// as Valid_Money with nothing invested yet.
		assertEquals("0.00", b.getString("Max_Money"));
		assertEquals("1", b.getString("Prepayment_Status"));
		assertEquals("10", b.getString("strStatus"));
		// Only the date part of the creation time is compared with the server's today.
		assertEquals(StubServer.today(), b.getString("CREATE_DATE").substring(0, 10));

		// The borrow list shows it.
		final InvestListActivity list = Robolectric.buildActivity(InvestListActivity.class).setup().get();
		// The list loads asynchronously; the new borrow must be its last entry.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.borrows.isEmpty();
			}
		});
		assertEquals("2005", list.borrows.get(list.borrows.size() - 1).getBorrowId());

		// While it bids, the wealth zone opens it in the borrow details instead.
		Activity again = tapWealthZone(account("zhangsan", "2"));
		Intent details = null;
		// The forward is started by the zone itself, so its own recorded intents are polled, up to
		// 500×10 ms with the looper idled each time.
		for (int i = 0; i < 500 && details == null; i++) {
			Thread.sleep(10);
			idle();
			details = shadowOf(again).getNextStartedActivity();
		}
		assertNotNull(details);
		assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2005", details.getStringExtra("Borrow_ID"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void stepsOneAndTwoSayWhatIsMissing() throws Exception {
		// zhangsan without e元 (the data gives him 120), for the e元 deduction checks below
		server.state().getJSONObject("accounts").getJSONObject("1001").put("eMoney_Use", "0.00");
		WealthZoneActivity zone = openZone();
		assertEquals("请选择标类型", next(zone));
		chooseType(zone, "净值标");
		assertEquals("净值标", text(zone, R.id.tv_bid_type));
		assertEquals("请输入项目名称", next(zone));
		type(zone, R.id.et_project_title, "门");
		assertEquals("请输入项目描述", next(zone));
		type(zone, R.id.et_project_desc, "装修");
		type(zone, R.id.et_project_title, "");
		assertEquals("请输入项目名称", next(zone));
		type(zone, R.id.et_project_title, "门店扩张借款");
		assertEquals(null, next(zone));
		assertTrue(zone.findViewById(R.id.btn_last).isShown());

		// Step 2, each check in its turn, the option lists under their own titles.
		assertEquals("您可发标的额度为 80000.00元", ((EditText) zone.findViewById(R.id.et_borrow_sum)).getHint().toString());
		assertEquals("请输入借款金额", next(zone));
		type(zone, R.id.et_borrow_sum, "90000");
		assertEquals("您的可发标额度为80000.00", next(zone));
		type(zone, R.id.et_borrow_sum, "500");
		assertEquals("最低借款额度为1000", next(zone));
		type(zone, R.id.et_borrow_sum, "30000");
		assertEquals("请选择还款方式", next(zone));
		ShadowToast.reset();
		// The term row refuses to open until a repayment mode has been chosen, since the terms
		// offered depend on it.
		zone.findViewById(R.id.ll_borrow_limit).performClick();
		assertEquals("请先选择还款方式", ShadowToast.getTextOfLatestToast());
		pick(zone, R.id.ll_repayment_mode, "还款方式", "月等额本息");
		assertEquals("请选择借款期限", next(zone));
		pick(zone, R.id.ll_borrow_limit, "借款期限", "3个月");
		assertEquals("请输入借款利率", next(zone));
		// 0.1 is under the 0.12% floor; for 3 months 19 is over the 18% cap; after switching to 9
		// months 21 is over the 20% cap.
		type(zone, R.id.et_borrow_interestRate, "0.1");
		assertEquals("利率不能小于0.12%", next(zone));
		type(zone, R.id.et_borrow_interestRate, "19");
		assertEquals("1至6个月的年利率不能超过18%", next(zone));
		pick(zone, R.id.ll_borrow_limit, "借款期限", "9个月");
		type(zone, R.id.et_borrow_interestRate, "21");
		assertEquals("6至12个月的年利率不能超过20%", next(zone));
		type(zone, R.id.et_borrow_interestRate, "15");
		assertEquals("请选择最高可投", next(zone));
		pick(zone, R.id.ll_max_bid, "最高可投", "5000元");
		assertEquals("请选择最低可投", next(zone));
		// With 5000元 as the maximum, the minimum offers 50, 100 and 500.
		assertEquals(Arrays.asList("50元", "100元", "500元"),
				Arrays.asList(pick(zone, R.id.ll_min_bid, "最低可投", "50元")));
		assertEquals("请选择有效时间", next(zone));
		assertEquals(Arrays.asList("3天", "5天", "7天"),
				Arrays.asList(pick(zone, R.id.ll_valid_time, "有效时间", "3天")));

		// e元 deduction: none without e元, none for a day loan.
		CheckBox eMoney = (CheckBox) zone.findViewById(R.id.cbox_e_deduction);
		// The label shows the 0.00 e元 the account edit above left this user.
		assertEquals("e元抵扣10管理费(可用e元为 0.00 e元)", eMoney.getText().toString());
		eMoney.setChecked(true);
		assertEquals("e元余额小于0无法使用e元抵扣管理费", next(zone));
		// Giving 50 e元 locally passes the balance check, so the next refusal comes from the day
		// loan.
		BaseApplication.getInstance().userInfo.seteMoney("50");
		pick(zone, R.id.ll_repayment_mode, "还款方式", "天到期还本息");
		// Switching to daily repayment empties the term picked for the monthly mode.
		assertEquals("", text(zone, R.id.tv_borrow_deadline));
		pick(zone, R.id.ll_borrow_limit, "借款期限", "30天");
		assertEquals("天标借款无法使用e元抵扣管理费", next(zone));
		eMoney.setChecked(false);
		// Only with the deduction unticked does step 2 pass.
		assertEquals(null, next(zone));
		assertEquals("确认发标", zone.nextButton.getText().toString());

		// Back one step at a time.
		zone.findViewById(R.id.btn_last).performClick();
		idle();
		assertEquals("下一步", zone.nextButton.getText().toString());
		assertTrue(zone.findViewById(R.id.et_borrow_sum).isShown());
		zone.findViewById(R.id.btn_last).performClick();
		idle();
		assertTrue(zone.findViewById(R.id.et_project_title).isShown());
		assertFalse(zone.findViewById(R.id.btn_last).isShown());
	}

	@Test
	public void anotherTypeClearsStepTwoAndSendsItsOwnStyleCode() throws Exception {
		WealthZoneActivity zone = openZone();
		chooseType(zone, "净值标");
		type(zone, R.id.et_project_title, "短期周转");
		type(zone, R.id.et_project_desc, "十天内归还");
		next(zone);
		type(zone, R.id.et_borrow_sum, "3000");
		pick(zone, R.id.ll_repayment_mode, "还款方式", "天到期还本息");
		pick(zone, R.id.ll_borrow_limit, "借款期限", "10天");
		type(zone, R.id.et_borrow_interestRate, "10");
		pick(zone, R.id.ll_max_bid, "最高可投", "无限");
		pick(zone, R.id.ll_min_bid, "最低可投", "50元");
		pick(zone, R.id.ll_valid_time, "有效时间", "3天");
		// Back at step 1 a different type is chosen after step 2 was filled for 净值标.
		zone.findViewById(R.id.btn_last).performClick();
		idle();
		chooseType(zone, "娱乐标");
		assertEquals(null, next(zone));
		// Every step 2 field is emptied by the new type.
		for (int id : new int[] {R.id.et_borrow_sum, R.id.tv_repayment_mode, R.id.tv_borrow_deadline,
				R.id.et_borrow_interestRate, R.id.tv_invest_limit_max, R.id.tv_invest_limit_min, R.id.tv_valid_time_}) {
			assertEquals("", text(zone, id));
		}
		// 娱乐标 shows the plain prompt instead of the quota hint.
		assertEquals("请输入借款金额", ((EditText) zone.findViewById(R.id.et_borrow_sum)).getHint().toString());
		type(zone, R.id.et_borrow_sum, "3000");
		assertEquals("请选择还款方式", next(zone));
		pick(zone, R.id.ll_repayment_mode, "还款方式", "月等额本息");
		pick(zone, R.id.ll_borrow_limit, "借款期限", "2个月");
		type(zone, R.id.et_borrow_interestRate, "12");
		pick(zone, R.id.ll_max_bid, "最高可投", "1000元");
		pick(zone, R.id.ll_min_bid, "最低可投", "10元");
		pick(zone, R.id.ll_valid_time, "有效时间", "1天");
		assertEquals(null, next(zone));

		// No withdrawal choice for 娱乐标.
		assertFalse(zone.findViewById(R.id.ll_tixian).isShown());
		fillStepThree(zone, "654321");
		confirm(zone);
		assertEquals("发标成功", ShadowToast.getTextOfLatestToast());
		JSONObject b = lastBorrow(server);
		// 娱乐标 is type 6, 月等额本息 style 0, 2个月 limit 2, and the 1000元 and 10元 bounds become 1000.00
		// and 10.00.
		assertEquals("6", b.getString("Borrow_Type"));
		assertEquals("0", b.getString("Repayment_Style"));
		assertEquals("2", b.getString("Borrow_Limit"));
		assertEquals("3000.00", b.getString("Valid_Money"));
		assertEquals("1000.00", b.getString("Max_Money"));
		assertEquals("10.00", b.getString("Min_Money"));
	}

	@Test
	public void stepThreeChecksAndAWrongTradePassword() throws Exception {
		WealthZoneActivity zone = openZone();
		fillStepsOneAndTwo(zone);
		// Next stays disabled until the agreement box is ticked.
		assertFalse(zone.nextButton.isEnabled());
		((CheckBox) zone.findViewById(R.id.cbox_borrow_rule)).setChecked(true);
		assertTrue(zone.nextButton.isEnabled());
		assertEquals("请输入交易密码", next(zone));
		type(zone, R.id.et_payment_password, "111111");
		assertEquals("请输入验证码", next(zone));
		// Appending a character makes the captcha mismatch.
		type(zone, R.id.et_code, CaptchaGenerator.getInstance().getCode() + "x");
		assertEquals("验证码错误", next(zone));
		type(zone, R.id.et_code, CaptchaGenerator.getInstance().getCode());
		confirm(zone);
		// The server rejects 111111 where 654321 succeeds in the other tests; the zone stays open
		// and no borrow is added, so 2004 is still last.
		assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(zone.isFinishing());
		assertEquals("2004", lastBorrow(server).getString("Borrow_ID"));
	}

	@Test
	public void whoMayNotPublish() throws Exception {
		// Not a VIP member: the account screen says so and opens nothing.
		MyEAccountActivity account = account("zhangsan", "0");
		account.findViewById(R.id.ll_wealth_zone).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "你不是vip会员，不能进行发标".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(null, shadowOf(account).getNextStartedActivity());

		// No identity yet: the security center opens.
		final Activity lisi = tapWealthZone(account("lisi", "2"));
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lisi.isFinishing();
			}
		});
		assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
		assertEquals(SecurityCenterActivity.class.getName(),
				shadowOf(lisi).getNextStartedActivity().getComponent().getClassName());

		// A user the site bars from borrowing.
		server.state().getJSONArray("users").getJSONObject(0).put("Borrow_Status", "0");
		final Activity barred = tapWealthZone(account("zhangsan", "4"));
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return barred.isFinishing();
			}
		});
		assertEquals("您不能进行借款", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutTheMenusAccountItemOpensLogin() throws Exception {
		WealthZoneActivity zone = openZone();
		// Clearing userInfo directly makes the app treat the user as logged out while the zone
		// stays open.
		BaseApplication.getInstance().userInfo = null;
		zone.findViewById(R.id.imgPlusLB).performClick();
		((MenuItemView) zone.findViewById(R.id.myViewLB)).getChildAt(2).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
	}
}
