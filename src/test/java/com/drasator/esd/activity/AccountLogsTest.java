/*
 * Tests the fund, e元 and points log screens, and holds the list helpers the other account tests
 * use. A row is read by asking the adapter for a fresh view and joining its visible texts, so
 * assertions compare strings such as "提现|date|￥100.00|". nextPageFailsRetriesAndEnds is the shared
 * paging scenario: it points the app at a failing path, scrolls to load the next page, waits for
 * the footer's retry, restores the address and retries.
 */
package com.drasator.esd.activity;

import static com.drasator.esd.activity.AccountOverviewTest.next;
import static com.drasator.esd.activity.AccountOverviewTest.pull;
import static com.drasator.esd.activity.AccountOverviewTest.signIn;
import static com.drasator.esd.activity.AccountOverviewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * The fund, e元 and points logs: first page, a next page that fails and is fetched again by the
 * footer's retry button, the end of the list, pull to refresh; the points to e元 exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogsTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Signed in here for every test, so each screen opens as the first user.
		signIn(server);
	}

	@After
	public void tearDown() {
		// Puts the plain address back if a test stopped while the address pointed at the failing
		// path.
		System.setProperty("esd.server", server.baseUrl());
	}

	static ListView list(Activity activity) {
		// The pull-to-refresh view wraps a ListView, and every helper works on that inner list.
		return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
	}

	static Adapter rows(Activity activity) {
		Adapter adapter = list(activity).getAdapter();
		// Once a footer is added, the list's adapter is a HeaderViewListAdapter. Unwrapping it
		// makes positions and counts refer to data rows only, so the retry footer never counts as
		// a row.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The texts of a row, joined by "|". */
	static String row(Activity activity, int position) {
		StringBuilder texts = new StringBuilder();
		// Passing null as convertView makes the adapter build a new row from the data at that
		// position, whether or not that row is on screen.
		collect(rows(activity).getView(position, null, list(activity)), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// Buttons are TextViews too, so a row's visible button label ends up in the string, as in
		// the e-bag's "领取|". Texts are collected depth first, in child order.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	static void awaitRows(final Activity activity, final int count) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(activity).getCount() == count;
			}
		});
	}

	/** Scrolls the list to its last row and lets it lay out. */
	static void scrollToEnd(Activity activity) {
		ListView list = list(activity);
		// At most 20 scrolls of one list height each, stopping once the last row is visible. The
		// looper then runs whatever the scroll set off.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list down from its top to refresh it. */
	static void pullList(Activity activity) {
		ListView list = list(activity);
		// Scrolls up until the first row is fully shown; a negative top means the first visible
		// row is partly cut off. This way the pull begins with the list at its top.
		for (int i = 0; i < 20 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
			list.scrollListBy(-list.getHeight());
		}
		pull(activity.findViewById(R.id.listview));
	}

	/**
	 * With page 1 shown (firstPage rows), the next page fails (the server can't be reached), the
	 * footer's retry button fetches it, and the last page asks for no more.
	 */
	static void nextPageFailsRetriesAndEnds(StubServer server, final Activity activity, int firstPage, int total)
			throws Exception {
		awaitRows(activity, firstPage);
		// Appending a path segment to the server address makes the next page request fail, so the
		// footer shows its retry button.
		System.setProperty("esd.server", server.baseUrl() + "unreachable/");
		scrollToEnd(activity);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View retry = list(activity).findViewById(R.id.ll_reload);
				return retry != null && retry.getVisibility() == View.VISIBLE;
			}
		});
		// The plain address must be back before the retry click, or the retry would fail too.
		System.setProperty("esd.server", server.baseUrl());
		list(activity).findViewById(R.id.btn_reload).performClick();
		awaitRows(activity, total);
		// the last page: the end of the list asks for no more
		scrollToEnd(activity);
		// The sleep and the looper run give any request the scroll might send time to be answered.
		// The count staying at total shows that no further page was requested. Example: 10 and 12
		// mean a second page of 2 rows.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(total, rows(activity).getCount());
	}

	@Test
	public void fundLogPagesRetriesRefreshesAndOpensItsSearch() throws Exception {
		// zhangsan's eight rows and four older withdrawals: two pages
		for (int i = 1; i <= 4; i++) {
			// i from 1 to 4 gives dates day(-61) to day(-64), older than every other row, so the
			// last of them, row 11, is dated day(-64).
			server.state().getJSONArray("accountLog").put(new JSONObject().put("User_ID", "1001")
					.put("Type_ID", "2").put("Money", "100.00").put("CREATE_DATE", StubServer.day(-60 - i) + " 09:15:00"));
		}
		final AccountFundRecordActivity log = Robolectric.buildActivity(AccountFundRecordActivity.class).setup().get();
		nextPageFailsRetriesAndEnds(server, log, 10, 12);
		assertTrue(row(log, 0), row(log, 0).startsWith("投标冻结|" + StubServer.today() + " 10:02:31|￥15000.00|"));
		assertEquals("提现|" + StubServer.day(-64) + " 09:15:00|￥100.00|", row(log, 11));

		// Dated today at 23:59:59, so it is newer than every other row and must be row 0 after the
		// refresh.
		server.state().getJSONArray("accountLog").put(new JSONObject().put("User_ID", "1001")
				.put("Type_ID", "2").put("Money", "-300.00").put("CREATE_DATE", StubServer.today() + " 23:59:59"));
		pullList(log);
		// The refresh replaces both pages with the first page alone, so the count goes back to 10.
		awaitRows(log, 10);
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		assertTrue(row(log, 0), row(log, 0).startsWith("提现|"));

		log.findViewById(R.id.ibtn_search).performClick();
		assertEquals(FundRecordSearchActivity.class, next(log));
	}

	@Test
	public void eYuanLogPagesRetriesAndShowsBalances() throws Exception {
		AccountEYuanActivity log = Robolectric.buildActivity(AccountEYuanActivity.class).setup().get();
		assertEquals("120.00", text(log, R.id.tv_e_money));
		// Twenty rows per page here, so 22 rows need a second page of two.
		nextPageFailsRetriesAndEnds(server, log, 20, 22);
		// newest first, each with the e元 after it
		String newest = row(log, 0);
		assertTrue(newest, newest.contains("新手奖励|") && newest.contains("+5.00|")
				&& newest.contains("可用总e元：120.00|") && newest.contains(StubServer.day(-8) + " 08:21:00|"));
		String spent = row(log, 6);
		// Row 6 shows the e元 left after a spend, 90.00; the oldest row, 21, shows 29.00.
		assertTrue(spent, spent.contains("抵扣会员费|") && spent.contains("-2.00|") && spent.contains("可用总e元：90.00|"));
		assertTrue(row(log, 21), row(log, 21).contains("可用总e元：29.00|"));

		log.findViewById(R.id.ibtn_info).performClick();
		assertEquals(AccountIntegralExchangeHelpIllustrateActivity.class, next(log));
	}

	@Test
	public void pointsLogPagesRetriesAndOpensExchangeAndHelp() throws Exception {
		AccountIntegralActivity log = Robolectric.buildActivity(AccountIntegralActivity.class).setup().get();
		nextPageFailsRetriesAndEnds(server, log, 20, 22);
		assertEquals("积分总额：5200.00 分", text(log, R.id.tv_integral_totale));
		assertEquals("可用积分：3000.00 分", text(log, R.id.tv_integral_use));
		String newest = row(log, 0);
		assertTrue(newest, newest.contains("投资奖励积分|") && newest.contains("+100.00|")
				&& newest.contains("可用总积分：3000.00|"));
		assertTrue(row(log, 1), row(log, 1).contains("每日签到|") && row(log, 1).contains("可用总积分：2900.00|"));

		log.findViewById(R.id.ibtn_info).performClick();
		assertEquals(AccountIntegralHelpIllustrateActivity.class, next(log));
		log.findViewById(R.id.btn_integral_exchange).performClick();
		assertEquals(AccountIntegralExchangeActivity.class, next(log));
	}

	@Test
	public void pointsBecomeEYuanWithTheTradePasswordAndTheLogShowsIt() throws Exception {
		// The log keeps its controller so the test can pause it while the exchange screen is in
		// front and resume it afterwards.
		ActivityController<AccountIntegralActivity> logController = Robolectric.buildActivity(AccountIntegralActivity.class).setup();
		final AccountIntegralActivity log = logController.get();
		awaitRows(log, 20);
		log.findViewById(R.id.btn_integral_exchange).performClick();
		logController.pause();
		final AccountIntegralExchangeActivity exchange = Robolectric.buildActivity(AccountIntegralExchangeActivity.class,
				shadowOf(log).getNextStartedActivity()).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(exchange, R.id.tv_can_exchange).length() > 0;
			}
		});
		assertEquals("e元余额：120.00 e元", text(exchange, R.id.tv_e_money));
		assertEquals("可用积分：3000.00分", text(exchange, R.id.tv_integral));
		// 3000 points at 100:1 give at most 30 e元.
		assertEquals("可兑换e元：30.00 e元", text(exchange, R.id.tv_can_exchange));
		TextView explain = (TextView) exchange.findViewById(R.id.tv_explain);
		assertTrue(explain.getText().toString(), explain.getText().toString().startsWith("您目前的诚信等级为3，可兑换e元比例为100积分兑换1e元(100:1)。"));
		Spanned spanned = (Spanned) explain.getText();
		ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		assertEquals("e元使用和e元兑换比例", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
		links[0].onClick(explain);
		assertEquals(AccountIntegralExchangeHelpIllustrateActivity.class, next(exchange));

		EditText amount = (EditText) exchange.findViewById(R.id.et_integral_exchange);
		EditText password = (EditText) exchange.findViewById(R.id.et_trade_password);
		Button submit = (Button) exchange.findViewById(R.id.btn_integral_exchange);
		submit.performClick();
		assertEquals("请输入e元余额", ShadowToast.getTextOfLatestToast());
		amount.setText("12");
		submit.performClick();
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		password.setText("111111");
		// The checks run in order: the amount, then the password, then the server's answers on the
		// password and on the points.
		submitAndAwait(submit, "交易密码错误");
		password.setText("654321");
		amount.setText("31");
		// 31 e元 would need 3100 points, more than the 3000 available.
		submitAndAwait(submit, "可用积分不足，最多可兑换30e元");
		amount.setText("12");
		// 12 e元 cost 1200 points: 120.00 + 12 = 132.00 e元, and 3000 - 1200 = 1800 points.
		submitAndAwait(submit, "兑换成功");
		assertTrue(exchange.isFinishing());
		assertEquals("132.00", BaseApplication.getInstance().userInfo.geteMoney());
		assertEquals("1800", BaseApplication.getInstance().userInfo.getIntegralUse());

		// After resuming, the waits below check that the log shows the new total and the exchange
		// row.
		logController.resume();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(log, R.id.tv_integral_use).equals("可用积分：1800.00 分");
			}
		});
		awaitRows(log, 20);
		assertTrue(row(log, 0), row(log, 0).contains("积分兑换e元|") && row(log, 0).contains("-1200.00|")
				&& row(log, 0).contains("可用总积分：1800.00|"));
	}

	@Test
	public void listsWithoutRowsShowTheirNoDataView() throws Exception {
		// Empties the four server lists that the screens read, so every screen gets no rows.
		for (String log : new String[] { "accountLog", "eMoneyLogs", "integralLogs", "newerTaskAwards" }) {
			server.state().put(log, new org.json.JSONArray());
		}
		Class<?>[] screens = { AccountFundRecordActivity.class, AccountEYuanActivity.class,
				AccountIntegralActivity.class, MyEBagActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			final Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return activity.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
				}
			});
			// With no data, the list and the progress view are gone and only the no-data view
			// shows.
			assertEquals(screen.getName(), View.GONE, activity.findViewById(R.id.listview).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.ll_progress).getVisibility());
		}
	}

	private static void submitAndAwait(View submit, final String toast) throws Exception {
		// Clears toasts first, so a toast from an earlier click that equals the expected one
		// cannot end the wait early.
		ShadowToast.reset();
		submit.performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
