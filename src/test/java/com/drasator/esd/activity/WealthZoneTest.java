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

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/** The account screen of a logged-in member of that VIP status (as its funds reply sets it). */
	private static MyEAccountActivity account(String user, String vipStatus) throws Exception {
		TestSupport.login(user).setVIPStatus(vipStatus);
		return Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
	}

	/** Taps 财富圈 on the account screen (its security state loads first) and starts what opened. */
	private static Activity tapWealthZone(final MyEAccountActivity account) throws Exception {
		account.findViewById(R.id.ll_wealth_zone).performClick();
		final Intent[] opened = new Intent[1];
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				opened[0] = shadowOf(account).getNextStartedActivity();
				return opened[0] != null;
			}
		});
		return (Activity) Robolectric.buildActivity(classOf(opened[0]), opened[0]).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws Exception {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** The wealth zone of zhangsan (VIP), its borrow check answered. */
	private WealthZoneActivity openZone() throws Exception {
		final WealthZoneActivity zone = (WealthZoneActivity) tapWealthZone(account("zhangsan", "2"));
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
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
		assertTrue(label + " not in " + Arrays.toString(labels), index >= 0);
		shadowOf(dialog).clickOnItem(index);
		idle();
		return labels;
	}

	/** Picks the bid type and waits for its options. */
	private static void chooseType(final WealthZoneActivity zone, String type) throws Exception {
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
		ShadowToast.reset();
		activity.findViewById(R.id.btn_next).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JSONObject lastBorrow(StubServer server) throws Exception {
		JSONArray borrows = server.state().getJSONArray("borrows");
		return borrows.getJSONObject(borrows.length() - 1);
	}

	/** Steps 1 and 2 for a monthly 净值标 of 30000 at 15% over 6 months. */
	private static void fillStepsOneAndTwo(WealthZoneActivity zone) throws Exception {
		chooseType(zone, "净值标");
		type(zone, R.id.et_project_title, "门店扩张借款");
		type(zone, R.id.et_project_desc, "用于第二家门店的装修与备货");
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
		assertEquals("确认发标", zone.nextButton.getText().toString());
	}

	/** Step 3 filled in: the agreement ticked, the trade password and the captcha typed. */
	private static void fillStepThree(WealthZoneActivity zone, String password) {
		((CheckBox) zone.findViewById(R.id.cbox_borrow_rule)).setChecked(true);
		type(zone, R.id.et_payment_password, password);
		type(zone, R.id.et_code, CaptchaGenerator.getInstance().getCode());
	}

	/** Confirms the dialog step 3 shows and waits for the reply. */
	private static AlertDialog confirm(final WealthZoneActivity zone) throws Exception {
		assertEquals(null, next(zone));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认您的招标信息!", shadowOf(dialog).getTitle().toString());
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
		assertEquals("标类型：净值标\n借款金额：￥30000.00\n借款方式：月还息到期还本\n借款期限：6个月\n借款利率：15.00%\n有效时间：5天\n借款金额是否可提现：否",
				shadowOf(dialog).getMessage().toString());
		assertEquals("发标成功", ShadowToast.getTextOfLatestToast());
		assertTrue(zone.isFinishing());

		JSONObject b = lastBorrow(server);
		assertEquals("2005", b.getString("Borrow_ID"));
		assertEquals("1001", b.getString("User_ID"));
		assertEquals("门店扩张借款", b.getString("Borrow_Name"));
		assertEquals("4", b.getString("Borrow_Type"));
		assertEquals("4", b.getString("Repayment_Style"));
		assertEquals("6", b.getString("Borrow_Limit"));
		assertEquals("15.00", b.getString("Year_Rate"));
		assertEquals("30000.00", b.getString("Valid_Money"));
		assertEquals("0.00", b.getString("Invest_Money"));
		assertEquals("100.00", b.getString("Min_Money"));
		assertEquals("0.00", b.getString("Max_Money"));
		assertEquals("1", b.getString("Prepayment_Status"));
		assertEquals("10", b.getString("strStatus"));
		assertEquals(StubServer.today(), b.getString("CREATE_DATE").substring(0, 10));

		// While it bids, the wealth zone opens it in the borrow details instead.
		Activity again = tapWealthZone(account("zhangsan", "2"));
		Intent details = null;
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
}
