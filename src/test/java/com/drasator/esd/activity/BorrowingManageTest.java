/*
 * Drives the borrower's repayment screen through Robolectric against a StubServer whose JSON state
 * stands in for the accounts, borrows and instalments. Each test logs a user in through
 * TestSupport, starts BorrowingManageActivity, waits for the due tab's list (fragment1) or the
 * repaid tab's list (fragment2) to show rows, then taps a row's repay button, a tab or the search
 * button. Results are checked in two places: the rows on screen, and the balances in the server's
 * "users" array read back through user(). The row helpers list, rows, awaitRows, tap, next and
 * pickDate come from InvestManageTest and are shared with it.
 */
package com.drasator.esd.activity;

import static com.drasator.esd.activity.InvestManageTest.awaitRows;
import static com.drasator.esd.activity.InvestManageTest.list;
import static com.drasator.esd.activity.InvestManageTest.next;
import static com.drasator.esd.activity.InvestManageTest.pickDate;
import static com.drasator.esd.activity.InvestManageTest.rows;
import static com.drasator.esd.activity.InvestManageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * Borrowing management: the instalments to repay and repaid, the repayment itself (money moves
 * from the borrower to the investors), and the searches of both tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowingManageTest {

	/**
	 * Leading text of the first due row for wangwu's borrow: name, unpaid status, principal plus
	 * interest, interest and the due-date label. Tests that need an exact date append
	 * StubServer.day(26); other tests match on this prefix alone.
	 */
	private static final String DUE = "短期资金周转|未还款|本期应还本息 ￥20250.00|本期应还利息 ￥250.00|应还款时间 ";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh stub server is set up for every test, so the balances a test changes do not
		// carry over into the next test.
		server = TestSupport.server();
	}

	/**
	 * Looks a user up by User_ID in the server's live state, so a put() on the result changes what
	 * the server reads next.
	 */
	private JSONObject user(String id) throws Exception {
		JSONArray users = server.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("User_ID").equals(id)) {
				return users.getJSONObject(i);
			}
		}
		// An unknown id fails the test at once instead of returning null.
		throw new IllegalArgumentException(id);
	}

	/** Clicks the repay button of the list's first row as laid out on the screen. */
	private static void repayFirstRow(ListView list) {
		// Robolectric lays nothing out by itself, so the list is measured and laid out at 480x800
		// to make its row views exist before they are searched.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Starts at child 0 and takes the first child that has a repay button, which skips the
		// header rows (pull header, totals) that have none.
		for (int i = 0; i < list.getChildCount(); i++) {
			View button = list.getChildAt(i).findViewById(R.id.btn_repayment);
			if (button != null) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no repay button");
	}

	/**
	 * Waits for the "no data" view to become visible; fragmentId 0 means the activity itself holds
	 * the list (the search result screen), otherwise the view is looked up inside that fragment.
	 */
	private static void awaitNoData(final Activity activity, final int fragmentId) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View root = fragmentId == 0 ? activity.getWindow().getDecorView()
						: ((BorrowingManageActivity) activity).getSupportFragmentManager().findFragmentById(fragmentId).getView();
				return root.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void repaymentPaysTheInvestorsAndTheInstalmentShowsRepaid() throws Exception {
		TestSupport.login("wangwu");
		// wangwu (1003) is given 30000.00, enough for the 20250.00 instalment; the refusal test
		// below relies on the smaller starting balance instead.
		user("1003").put("Use_Money", "30000.00");
		BorrowingManageActivity screen = Robolectric.buildActivity(BorrowingManageActivity.class).setup().get();
		ListView due = list(screen, R.id.fragment1);
		awaitRows(due, DUE + StubServer.day(26));
		// The totals header shows 20250.00 due, split into 20000.00 principal and 250.00 interest.
		assertTrue(rows(due).contains("待还总额 |￥20250.00|待还本金 |￥20000.00|待还利息 |￥250.00|"));

		repayFirstRow(due);
		// The success toast shows only after the server answers, so the test polls for it instead
		// of reading it right away.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "还款成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		awaitNoData(screen, R.id.fragment1);
		// The borrower's balance drops by the instalment: 30000.00 - 20250.00 = 9750.00.
		assertEquals("9750.00", user("1003").getString("Use_Money"));
		// Investor 1001 starts at 80000.00 (the refusal test shows this) and so receives 10125.00,
		// half of the 20250.00 paid.
		assertEquals("90125.00", user("1001").getString("Use_Money"));
		assertEquals("22625.50", user("1002").getString("Use_Money"));
		// The repayment also changes the borrow record at index 2 in the server state; its
		// strStatus is expected to be "7".
		assertEquals("7", server.state().getJSONArray("borrows").getJSONObject(2).getString("strStatus"));

		tap(screen.findViewById(R.id.radioButton2));
		ListView repaid = list(screen, R.id.fragment2);
		awaitRows(repaid, "短期资金周转");
		assertTrue(rows(repaid).contains("已还总额 |￥20250.00|已还本金 |￥20000.00|已还利息 |￥250.00|"));
		// The repaid row carries today's date as its repayment date.
		assertTrue(rows(repaid).contains(StubServer.today()));
	}

	@Test
	public void theRepaidTabShowsALaterRepaymentOnItsReturn() throws Exception {
		// Adds extra instalments to the server, so a second, 101.00 instalment is due once the
		// first one is paid.
		InvestManageTest.addInstalments(server);
		TestSupport.login("wangwu");
		user("1003").put("Use_Money", "30000.00");
		BorrowingManageActivity screen = Robolectric.buildActivity(BorrowingManageActivity.class).setup().get();
		final ListView due = list(screen, R.id.fragment1);
		// No date suffix: with the extra instalments, only the prefix of the first row is matched.
		awaitRows(due, DUE);
		repayFirstRow(due);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the paid row has left the due list and the next, 101.00 instalment
				// has taken its place.
				return !rows(due).contains(DUE) && rows(due).contains("本期应还本息 ￥101.00");
			}
		});
		tap(screen.findViewById(R.id.radioButton2));
		final ListView repaid = list(screen, R.id.fragment2);
		awaitRows(repaid, "短期资金周转");
		// The repaid tab's row count is recorded so the test can later check that exactly one row
		// was added.
		final int shown = repaid.getAdapter().getCount();

		tap(screen.findViewById(R.id.radioButton1));
		repayFirstRow(due);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// 9750.00 - 101.00 = 9649.00, which shows that the second repayment went through
				// on the server.
				return "9649.00".equals(user("1003").getString("Use_Money"));
			}
		});
		// Returning to the repaid tab must reload it; the wait fails unless the count grows by
		// one.
		tap(screen.findViewById(R.id.radioButton2));
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return repaid.getAdapter().getCount() == shown + 1;
			}
		});
	}

	@Test
	public void repaymentWithoutEnoughMoneyIsRefusedAndARowOpensItsBorrow() throws Exception {
		// wangwu's balance is left at its starting value, below the 20250.00 due.
		TestSupport.login("wangwu");
		BorrowingManageActivity screen = Robolectric.buildActivity(BorrowingManageActivity.class).setup().get();
		ListView due = list(screen, R.id.fragment1);
		awaitRows(due, DUE);
		repayFirstRow(due);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The refusal is a toast asking the user to recharge first; the row and both
				// balances stay as they were.
				return "可用余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(rows(due).contains(DUE));
		assertEquals("3200.00", user("1003").getString("Use_Money"));
		assertEquals("80000.00", user("1001").getString("Use_Money"));

		// a row opens its borrow (under the pull header and the totals)
		due.performItemClick(null, 2, due.getAdapter().getItemId(2));
		Intent details = shadowOf(screen).getNextStartedActivity();
		// The started intent is only checked, not launched; it names ProjectDetailsActivity and
		// carries the borrow id as the "Borrow_ID" extra.
		assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2003", details.getStringExtra("Borrow_ID"));
	}

	@Test
	public void bothListsAndTheirSearchResultsPageToTheirEnd() throws Exception {
		InvestManageTest.addInstalments(server);
		TestSupport.login("wangwu");
		BorrowingManageActivity screen = Robolectric.buildActivity(BorrowingManageActivity.class).setup().get();
		// wangwu's due list, then the same query opened as a search with flag 3 and empty dates
		// and key, must each page through to 22 rows.
		InvestManageTest.pagesToTheEnd(list(screen, R.id.fragment1), 22);
		InvestManageTest.pagesToTheEnd(list(Robolectric.buildActivity(SearchRequestActivity.class,
				new Intent().putExtra("flag", 3).putExtra("date_start", "").putExtra("date_end", "").putExtra("key", ""))
				.setup().get(), 0), 22);
		// The repaid list and its flag 4 search are checked as lisi, who has the repaid
		// instalments.
		TestSupport.login("lisi");
		screen = Robolectric.buildActivity(BorrowingManageActivity.class).setup().get();
		tap(screen.findViewById(R.id.radioButton2));
		InvestManageTest.pagesToTheEnd(list(screen, R.id.fragment2), 22);
		InvestManageTest.pagesToTheEnd(list(Robolectric.buildActivity(SearchRequestActivity.class,
				new Intent().putExtra("flag", 4).putExtra("date_start", "").putExtra("date_end", "").putExtra("key", ""))
				.setup().get(), 0), 22);
	}

	@Test
	public void searchesFindInstalmentsByKeywordAndDateAndRepayFromTheResult() throws Exception {
		TestSupport.login("wangwu");
		user("1003").put("Use_Money", "30000.00");
		BorrowingManageActivity screen = Robolectric.buildActivity(BorrowingManageActivity.class).setup().get();
		awaitRows(list(screen, R.id.fragment1), DUE);

		// to repay: another borrow's name finds nothing, this one's finds the instalment
		tap(screen.findViewById(R.id.ibtn_search));
		SearchSelectTimeActivity criteria = next(screen, SearchSelectTimeActivity.class);
		// The search criteria screen labels its dates after the tab it came from: here the due
		// date.
		assertEquals("应还款时间", ((TextView) criteria.findViewById(R.id.tv_explain)).getText().toString());
		((EditText) criteria.findViewById(R.id.et_key)).setText("车辆");
		criteria.findViewById(R.id.btn_search).performClick();
		// Each search click starts a new SearchRequestActivity; next() builds the one just started
		// from the criteria screen.
		awaitNoData(next(criteria, SearchRequestActivity.class), 0);
		((EditText) criteria.findViewById(R.id.et_key)).setText("短期");
		criteria.findViewById(R.id.btn_search).performClick();
		SearchRequestActivity result = next(criteria, SearchRequestActivity.class);
		final ListView found = list(result, 0);
		awaitRows(found, "短期资金周转");
		// A row in the search result has its own repay button, and paying from it removes the row
		// from the result.
		repayFirstRow(found);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !rows(found).contains("短期资金周转");
			}
		});
		assertEquals("还款成功", ShadowToast.getTextOfLatestToast());
		// The same 30000.00 - 20250.00 = 9750.00 as a repayment made from the main list.
		assertEquals("9750.00", user("1003").getString("Use_Money"));

		// repaid: lisi's instalment, repaid 11 days ago, is found by that day only
		TestSupport.login("lisi");
		screen = Robolectric.buildActivity(BorrowingManageActivity.class).setup().get();
		tap(screen.findViewById(R.id.radioButton2));
		tap(screen.findViewById(R.id.ibtn_search));
		criteria = next(screen, SearchSelectTimeActivity.class);
		// Opened from the repaid tab, the label becomes the actual repayment date.
		assertEquals("实际还款时间", ((TextView) criteria.findViewById(R.id.tv_explain)).getText().toString());
		LocalDate day = LocalDate.now().minusDays(11);
		// DatePicker months run from 0, so getMonthValue() - 1 is passed; start and end are both
		// the same day.
		pickDate(criteria, R.id.btn_date_start, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		pickDate(criteria, R.id.btn_date_end, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		criteria.findViewById(R.id.btn_search).performClick();
		ListView repaid = list(next(criteria, SearchRequestActivity.class), 0);
		awaitRows(repaid, "净值周转借款");
		assertTrue(rows(repaid).contains("30250.00"));
		// Moving only the start one day later leaves a start date after the end date, so the
		// search must find nothing.
		day = day.plusDays(1);
		pickDate(criteria, R.id.btn_date_start, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		criteria.findViewById(R.id.btn_search).performClick();
		awaitNoData(next(criteria, SearchRequestActivity.class), 0);
	}
}
