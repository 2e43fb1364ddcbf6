/*
 * Drives the security center's bank-card screens end to end under Robolectric, against the stub
 * server that TestSupport.server() supplies before each test. Each test reaches the card list
 * through openCards, which reuses the helpers imported from SecurityCenterTest, and calls
 * awaitLoaded before reading the list. The bind screen opens two sub-screens for a result, the
 * bank choice and the branch location. The test builds each one by hand from the intent the bind
 * screen queued, then hands its result back with receiveResult. Assertions read both the views and
 * the server's JSON state, which shows that a binding or deletion reached the server.
 */
package com.drasator.esd.activity;

import static com.drasator.esd.activity.SecurityCenterTest.awaitText;
import static com.drasator.esd.activity.SecurityCenterTest.awaitToast;
import static com.drasator.esd.activity.SecurityCenterTest.open;
import static com.drasator.esd.activity.SecurityCenterTest.openCenter;
import static com.drasator.esd.activity.SecurityCenterTest.text;
import static com.drasator.esd.activity.SecurityCenterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.util.CaptchaGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * The bank cards of the security center: the list, binding a card, deleting it, the help page.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityBankCardTest {

	/**
	 * Stub server of the current test; tests edit its state() JSON to set up data and read it to
	 * check what the screens sent.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/** The card list of that user, opened from the security center and loaded. */
	private static SecurityCenterBankCardManageActivity openCards(String user) throws Exception {
		// openCenter returns only after the user's security status has loaded, so the card row is
		// clicked against a known status.
		SecurityCenterActivity center = openCenter(user);
		final SecurityCenterBankCardManageActivity cards = open(center, R.id.ll_bankcard_bind,
				SecurityCenterBankCardManageActivity.class);
		// The list fills from a server call, so its contents are read only after awaitLoaded
		// returns.
		awaitLoaded(cards);
		return cards;
	}

	/**
	 * Used on first open and again after a bind or delete returns, so it waits for the loading
	 * dialog to close as well as for the list to be visible.
	 */
	private static void awaitLoaded(final SecurityCenterBankCardManageActivity cards) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cards.pullToRefreshListView.getVisibility() == View.VISIBLE && !cards.loadingDialog.isShowing();
			}
		});
		// Runs what the load posted to the main looper, so adapter updates queued behind the
		// response are applied before the test reads the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the first card as the list shows it. */
	private static View firstRow(SecurityCenterBankCardManageActivity cards) {
		ListView list = cards.listView;
		// A ListView creates no child views until it is measured and laid out; an exact 480x1600
		// box leaves room for the headers and at least the first card row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		// Child indexes count header views first, so with one header the first card is child 1;
		// this holds only while the list is unscrolled.
		return list.getChildAt(list.getHeaderViewsCount());
	}

	@Test
	public void cardListShowsTheBoundCardAndTheHelpPage() throws Exception {
		SecurityCenterBankCardManageActivity cards = openCards("zhangsan");
		// The fixture user starts with one bound card in the server state.
		assertEquals(1, cards.banks.size());
		View row = firstRow(cards);
		assertEquals("工商银行", rowText(row, R.id.tv_title));
		assertEquals("6222************445", rowText(row, R.id.tv_bankCardID));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_default).getVisibility());
		assertEquals(R.drawable.ic_bank_1,
				shadowOf(((ImageView) row.findViewById(R.id.iv_bankLogo)).getDrawable()).getCreatedFromResId());
		// One card only: the add-card footer is gone, the list's own and the help text stay.
		assertEquals(2, cards.listView.getFooterViewsCount());
		assertTrue(cards.messageView.getText().toString().contains("只支持绑定1张银行卡"));

		// The help page of the bind screen comes from the server.
		server.state().put("userBanks", new org.json.JSONArray());
		SecurityCenterBankCardBindActivity bind = Robolectric.buildActivity(SecurityCenterBankCardBindActivity.class)
				.setup().get();
		SecurityCenterBankCardHelpIllustrateActivity help = open(bind, R.id.ibtn_help_illustrate,
				SecurityCenterBankCardHelpIllustrateActivity.class);
		String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
		// The help WebView loads the server base URL plus the help path; the page is then fetched
		// over HTTP to check that the server serves the text.
		assertEquals(server.baseUrl() + "Phoneapp/UserBank_HelpRule", url);
		InputStream in = new URL(url).openStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token.
		String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		in.close();
		assertTrue(page.contains("银行卡绑定说明"));
	}

	private static String rowText(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cardIsBoundWithEveryCheck() throws Exception {
		// With the cards emptied before the list opens, the add-card footer is present, giving
		// three footers instead of two.
		server.state().put("userBanks", new org.json.JSONArray());
		SecurityCenterBankCardManageActivity cards = openCards("zhangsan");
		assertEquals(0, cards.banks.size());
		assertEquals(3, cards.listView.getFooterViewsCount());
		SecurityCenterBankCardBindActivity bind = open(cards, R.id.ll_bankcard_add,
				SecurityCenterBankCardBindActivity.class);
		assertEquals("请绑定身份认证张*本人的银行卡", text(bind, R.id.tv_describe));
		assertEquals("1380****001", text(bind, R.id.tv_phone));

		// Each submit adds one more field and checks the toast, so the steps follow the screen's
		// validation order: bank, location, branch name, account, matching account, SMS code,
		// trade password, captcha.
		submit(bind, "请选择提现银行");
		chooseBank(bind, "招商银行");
		submit(bind, "请选择开户行所在地");
		// Province 1, city 0 becomes the location text below, and the server later stores it as
		// codes 310000 and 310100.
		chooseBranchLocation(bind, 1, 0);
		assertEquals("上海-上海", text(bind, R.id.tv_branchLocation));
		submit(bind, "请填写开户行名称");
		type(bind, R.id.et_branch, "陆家嘴支行");
		submit(bind, "请填写银行账户");
		type(bind, R.id.et_bankCardID, "6225880212345678");
		type(bind, R.id.et_bankCardID2, "6225880212345679");
		submit(bind, "银行账户两次输入不一致");
		type(bind, R.id.et_bankCardID2, "6225880212345678");
		submit(bind, "请输入手机验证码");

		bind.findViewById(R.id.btn_get_phone_code).performClick();
		awaitToast("验证码已发送至138****0001");
		// The stub server keeps issued SMS codes in its smsCodes object under the full phone
		// number; the toast shows the number masked.
		String code = server.state().getJSONObject("smsCodes").getString("13800000001");
		type(bind, R.id.et_phone_code, code);
		submit(bind, "请输入交易密码");
		type(bind, R.id.et_trade_password, "123456");
		submit(bind, "请输入验证码");
		// Appending a character to the generator's current code guarantees a mismatch for the
		// local captcha check.
		String captcha = CaptchaGenerator.getInstance().getCode();
		type(bind, R.id.et_check_code, captcha + "x");
		submit(bind, "验证码错误");
		type(bind, R.id.et_check_code, captcha);
		// With every local check passing, the request reaches the server, which refuses 123456;
		// this user's trade password is 654321.
		bind.findViewById(R.id.btn_submit).performClick();
		awaitToast("交易密码错误");

		type(bind, R.id.et_trade_password, "654321");
		bind.findViewById(R.id.btn_submit).performClick();
		// Success finishes the bind screen and the list activity reloads, so awaitLoaded is needed
		// before counting cards.
		awaitToast("银行卡绑定成功");
		assertTrue(bind.isFinishing());
		awaitLoaded(cards);
		assertEquals(1, cards.banks.size());
		View row = firstRow(cards);
		assertEquals("招商银行", rowText(row, R.id.tv_title));
		assertEquals(R.drawable.ic_bank_6,
				shadowOf(((ImageView) row.findViewById(R.id.iv_bankLogo)).getDrawable()).getCreatedFromResId());
		org.json.JSONObject card = server.state().getJSONArray("userBanks").getJSONObject(0);
		assertEquals("310000", card.getString("Branch_ProvinceCode"));
		assertEquals("310100", card.getString("Branch_CityCode"));
		assertEquals("陆家嘴支行", card.getString("Branch"));
	}

	/**
	 * Reads the toast at once without waiting, so it fits only checks answered on the main thread;
	 * server replies use awaitToast.
	 */
	private static void submit(SecurityCenterBankCardBindActivity bind, String message) {
		bind.findViewById(R.id.btn_submit).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Picks the bank on the bank screen the bind screen opens and hands its answer back. */
	private static void chooseBank(SecurityCenterBankCardBindActivity bind, String name) throws Exception {
		bind.findViewById(R.id.ll_bank).performClick();
		// The intent is taken from the bind screen's queue of activities started for a result;
		// passing it back to receiveResult keeps its request code.
		Intent intent = shadowOf(bind).getNextStartedActivityForResult().intent;
		final WithdrawalBankSelectActivity select = Robolectric.buildActivity(WithdrawalBankSelectActivity.class, intent)
				.setup().get();
		// The bank screen loads its list asynchronously, and the wait expects exactly eight banks
		// from the stub server.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return select.bankList.size() == 8;
			}
		});
		ListView list = select.bankListView.getRefreshableView();
		for (int i = 0; i < select.bankList.size(); i++) {
			if (select.bankList.get(i).bankName.equals(name)) {
				// The click position counts header rows, hence i plus the header count; the id
				// argument is the bank's index.
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
			}
		}
		assertTrue(select.isFinishing());
		shadowOf(bind).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(name, text(bind, R.id.tv_bank));
	}

	/** Picks the city on the location screen the bind screen opens and hands its answer back. */
	private static void chooseBranchLocation(SecurityCenterBankCardBindActivity bind, int province, int city) {
		bind.findViewById(R.id.ll_branchLocation).performClick();
		Intent intent = shadowOf(bind).getNextStartedActivityForResult().intent;
		SecurityCenterBankCardManageBranchLocationActivity location = Robolectric
				.buildActivity(SecurityCenterBankCardManageBranchLocationActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) location.findViewById(R.id.expandableListView1);
		// A child has a flat list position only while its group is expanded, so the group is
		// expanded first.
		list.expandGroup(province);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(province, city));
		// The click gets a child view built by the adapter rather than null, as a real tap would.
		View child = list.getExpandableListAdapter().getChildView(province, city, false, null, list);
		list.performItemClick(child, flat, 0);
		assertTrue(location.isFinishing());
		shadowOf(bind).receiveResult(intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
	}

	@Test
	public void cardIsDeletedFromTheList() throws Exception {
		SecurityCenterBankCardManageActivity cards = openCards("zhangsan");
		View row = firstRow(cards);
		// Tapping the card row starts the delete screen with a plain startActivity, not for a
		// result.
		cards.listView.performItemClick(row, cards.listView.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(cards).getNextStartedActivity();
		assertEquals(SecurityCenterBankCardDeleteActivity.class.getName(), intent.getComponent().getClassName());
		SecurityCenterBankCardDeleteActivity delete = Robolectric
				.buildActivity(SecurityCenterBankCardDeleteActivity.class, intent).setup().get();
		assertEquals("1380****001", text(delete, R.id.tv_phone));

		// The delete button checks the SMS code first and then the trade password; each of the
		// first two clicks only produces a local toast.
		delete.findViewById(R.id.btn_delete).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		delete.findViewById(R.id.btn_get_code).performClick();
		awaitToast("验证码已发送至138****0001");
		type(delete, R.id.et_code, server.state().getJSONObject("smsCodes").getString("13800000001"));
		delete.findViewById(R.id.btn_delete).performClick();
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		type(delete, R.id.et_trade_password, "654321");
		delete.findViewById(R.id.btn_delete).performClick();
		awaitToast("银行卡删除成功");
		assertTrue(delete.isFinishing());
		// After the server confirms, the delete screen finishes, the list reloads to zero cards,
		// and the server's userBanks array is empty.
		awaitLoaded(cards);
		assertEquals(0, cards.banks.size());
		assertEquals(0, server.state().getJSONArray("userBanks").length());
	}
}
