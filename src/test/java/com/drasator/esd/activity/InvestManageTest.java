/*
 * Drives the investment screens under Robolectric against a StubServer whose JSON state each test
 * seeds or edits before building an activity, then reads list rows back as text joined by "|". The
 * helpers find the pull-to-refresh list in a fragment or in a whole activity, flatten each adapter
 * row into one string, and wait on the main looper until the expected text appears. Other helpers
 * force a fixed layout so that scrolling reaches the end and the next page request fires. setUp
 * must run before any activity is built, because the screens ask the server for data as soon as
 * they are created and need the login in place.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * Investment management: the ongoing, due and received lists with their totals, a row opening
 * its borrow, each tab's search, paging to the end, and the arc menu's account item.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestManageTest {

	/**
	 * Shared stub whose state the tests change before a screen loads, since a screen reads
	 * whatever the state holds at the time of each request.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The server comes first and the login second, so every activity built afterwards starts
		// logged in against the same stub.
		server = TestSupport.server();
		TestSupport.login("zhangsan");
	}

	/**
	 * Flattens a view depth first: a TextView gives its text plus "|", a ViewGroup gives its
	 * children's results in order, and any other view gives "". For example, a row holding
	 * TextViews "A" and then a group with "B" yields "A|B|".
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder text = new StringBuilder();
		// The instanceof check sits in the loop condition, so a view that is neither a TextView
		// nor a ViewGroup never enters the loop and returns the empty builder.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** The list of the fragment with that id (or of the only list in the activity for 0). */
	static ListView list(FragmentActivity activity, int fragmentId) {
		// An id of 0 searches the whole decor view, which is how the search result screens with a
		// single list are read. Any other id assumes that fragment exists and has a view.
		View root = fragmentId == 0 ? activity.getWindow().getDecorView()
				: activity.getSupportFragmentManager().findFragmentById(fragmentId).getView();
		// The refreshable view is the inner ListView, whose adapter counts the pull header and the
		// list header besides the data rows.
		return ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The texts of each adapter row (the pull header and the list header included). */
	static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		// getView with a null convertView builds a fresh row for every position, so rows that are
		// off screen are read as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text.append(texts(list.getAdapter().getView(i, null, list))).append("\n");
		}
		return text.toString();
	}

	static void awaitRows(final ListView list, final String text) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Matching is done on the text of all rows joined together, so the expected string
				// must hold one row's fields in their on-screen order, each followed by "|".
				return rows(list).contains(text);
			}
		});
	}

	/** Scrolls the list to its last row and lets the next page (if any) arrive. */
	static void scrollToEnd(ListView list) throws Exception {
		// A measure and layout at a fixed 480 by 800 gives the list a real size, so that its last
		// visible position and scrolling mean something and the scroll listener can see the end.
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Scrolls 400 px at a time, at most 20 times, and stops as soon as the last row is
		// visible. The cap ends the loop even if the end is never reached.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(400);
		}
		// Thirty rounds of a 10 ms sleep and a looper idle leave about 300 ms for a page requested
		// in the background to post its rows back to the main thread.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	/** The list shows more than a page of rows, then all of them once scrolled, and no more after. */
	static void pagesToTheEnd(final ListView list, int all) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The first page has arrived once the adapter holds more than 20 entries, which
				// are the 20 data rows plus the extra entries.
				return list.getAdapter() != null && list.getAdapter().getCount() > 20;
			}
		});
		// Assumes the first page holds exactly 20 data rows, so count minus 20 is the number of
		// extra entries. For example, 22 entries with all = 22 gives 22 - 20 + 22 = 24.
		final int count = list.getAdapter().getCount() - 20 + all;
		scrollToEnd(list);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		// A second scroll at the end is followed by the same count, which proves that no further
		// page is added once every row is loaded.
		scrollToEnd(list);
		assertEquals(count, list.getAdapter().getCount());
	}

	/** Adds instalments of 2003 due (wangwu's) and of 2004 repaid (lisi's), so both have 22. */
	static void addInstalments(StubServer server) throws Exception {
		// Each loop adds one due instalment for borrow 2003, due 30+i days ahead with an empty
		// repayment time, and one repaid instalment for borrow 2004, dated 20+i days back.
		// Twenty-one of each, added to the seeded one, gives 22.
		JSONArray repayments = server.state().getJSONArray("repayments");
		for (int i = 0; i < 21; i++) {
			repayments.put(new JSONObject().put("ID", "490" + i).put("Borrow_ID", "2003").put("User_ID", "1003")
					.put("Capital", "100.00").put("Interest", "1.00").put("Wait_Repayment_Time", StubServer.day(30 + i) + " 00:00:00")
					.put("Repayment_Time", "").put("Status", "0"));
			repayments.put(new JSONObject().put("ID", "491" + i).put("Borrow_ID", "2004").put("User_ID", "1002")
					.put("Capital", "100.00").put("Interest", "1.00").put("Wait_Repayment_Time", StubServer.day(-20 - i) + " 00:00:00")
					.put("Repayment_Time", StubServer.day(-20 - i) + " 10:00:00").put("Status", "1"));
		}
	}

	/**
	 * Idling after the click runs the work it posted, such as the fragment switch, before the test
	 * reads views.
	 */
	static void tap(View view) {
		view.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * The button opens a DatePickerDialog. Its month argument counts from 0, which is why callers
	 * pass getMonthValue() - 1. The positive button writes the date back to the button.
	 */
	static void pickDate(android.app.Activity activity, int button, int year, int month, int day) {
		activity.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity consumes the intent. Building the new screen from that same intent
	 * hands its extras (the search flag, dates and key) to the screen.
	 */
	static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void listsTheOngoingDueAndReceivedInvestmentsAndARowOpensItsBorrow() throws Exception {
		InvestManageActivity screen = Robolectric.buildActivity(InvestManageActivity.class).setup().get();
		ListView ongoing = list(screen, R.id.fragment1);
		// Waits for an ongoing row whose title, amount, source and tender date appear in order.
		// The amount and date come from the seeded state.
		awaitRows(ongoing, "车辆周转借款|￥15000.00|安卓app|" + StubServer.today());
		assertTrue(rows(ongoing).contains("店铺装修资金|￥30000.00|安卓app|" + StubServer.day(-1)));
		// Three ongoing investments plus the 2 extra entries of the adapter.
		assertEquals(3 + 2, ongoing.getAdapter().getCount());

		// Switching the tab must show fragment2 and hide fragment1, as the visibility checks below
		// confirm.
		tap(screen.findViewById(R.id.radioButton2));
		ListView due = list(screen, R.id.fragment2);
		awaitRows(due, "短期资金周转|安卓app|应收总额 ￥10125.00|逾期罚息 ￥0.00|应收利息 ￥125.00|逾期天数 0|应收款时间 "
				+ StubServer.day(26));
		assertEquals(View.VISIBLE, screen.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView().getVisibility());
		assertEquals(View.GONE, screen.getSupportFragmentManager().findFragmentById(R.id.fragment1).getView().getVisibility());
		// The totals header of the due list: 10000.00 principal plus 125.00 interest gives
		// 10125.00.
		assertTrue(rows(due).contains("待收总额 |￥10125.00|待收本金 |￥10000.00|待收利息 |￥125.00|"));

		tap(screen.findViewById(R.id.radioButton3));
		ListView received = list(screen, R.id.fragment3);
		awaitRows(received, "净值周转借款|安卓app|已收总额 ￥30250.00|逾期罚息 ￥0.00|已收利息 ￥250.00|逾期天数 0|实际收款时间 "
				+ StubServer.day(-11));
		// The totals header of the received list: 30000.00 principal plus 250.00 interest gives
		// 30250.00.
		assertTrue(rows(received).contains("已收总额 |￥30250.00|已收本金 |￥30000.00|已收利息 |￥250.00|"));

		tap(screen.findViewById(R.id.radioButton1));
		// The click passes a null view and id 0, so only position 1 decides the row; that row is
		// expected to open borrow 2001.
		ongoing.performItemClick(null, 1, 0);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2001", details.getStringExtra("Borrow_ID"));
	}

	@Test
	public void eachTabSearchesByDatesAndKeyword() throws Exception {
		InvestManageActivity screen = Robolectric.buildActivity(InvestManageActivity.class).setup().get();
		// The real current date must match StubServer.today(), because the picked start date is
		// compared with it as text.
		java.time.LocalDate today = java.time.LocalDate.now();

		// ongoing: tenders from today whose borrow is named 店铺…
		screen.findViewById(R.id.ibtn_search).performClick();
		// Each tab's search opens the criteria screen with its own label, which names the date the
		// search filters on.
		SearchSelectTimeActivity criteria = next(screen, SearchSelectTimeActivity.class);
		assertEquals("选择投标时间", ((TextView) criteria.findViewById(R.id.tv_explain)).getText().toString());
		pickDate(criteria, R.id.btn_date_start, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
		assertEquals(StubServer.today(), ((TextView) criteria.findViewById(R.id.btn_date_start)).getText().toString());
		((EditText) criteria.findViewById(R.id.et_key)).setText("店铺");
		criteria.findViewById(R.id.btn_search).performClick();
		SearchRequestActivity result = next(criteria, SearchRequestActivity.class);
		ListView found = list(result, 0);
		awaitRows(found, "店铺装修资金");
		// A single match plus the 2 extra entries of the adapter.
		assertEquals(1 + 2, found.getAdapter().getCount());
		assertTrue(rows(found).contains("￥15000.00"));

		// due: by due day, up to a day before the due one finds nothing
		tap(screen.findViewById(R.id.radioButton2));
		screen.findViewById(R.id.ibtn_search).performClick();
		criteria = next(screen, SearchSelectTimeActivity.class);
		assertEquals("应收款时间", ((TextView) criteria.findViewById(R.id.tv_explain)).getText().toString());
		// The due instalment falls 26 days ahead. An end date on that day finds it, so the end
		// date is inclusive, while a day earlier finds nothing.
		java.time.LocalDate due = today.plusDays(26);
		pickDate(criteria, R.id.btn_date_end, due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
		criteria.findViewById(R.id.btn_search).performClick();
		result = next(criteria, SearchRequestActivity.class);
		awaitRows(list(result, 0), "短期资金周转");
		due = due.minusDays(1);
		// The same criteria screen is used again. Each press of search starts a new result screen,
		// which next() consumes.
		pickDate(criteria, R.id.btn_date_end, due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
		criteria.findViewById(R.id.btn_search).performClick();
		final SearchRequestActivity none = next(criteria, SearchRequestActivity.class);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An empty result is shown by the no-data layout becoming visible, not by an empty
				// list.
				return none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
			}
		});

		// received: by keyword
		tap(screen.findViewById(R.id.radioButton3));
		screen.findViewById(R.id.ibtn_search).performClick();
		criteria = next(screen, SearchSelectTimeActivity.class);
		assertEquals("实际收款时间", ((TextView) criteria.findViewById(R.id.tv_explain)).getText().toString());
		((EditText) criteria.findViewById(R.id.et_key)).setText("净值");
		criteria.findViewById(R.id.btn_search).performClick();
		result = next(criteria, SearchRequestActivity.class);
		found = list(result, 0);
		awaitRows(found, "净值周转借款");
		assertTrue(rows(found).contains("￥30250.00"));
	}

	@Test
	public void everyListAndSearchResultPagesToItsEnd() throws Exception {
		addInstalments(server);
		JSONArray invests = server.state().getJSONArray("investRecords");
		// Nineteen more tenders on borrow 2001, added to the 3 seeded ones, give the 22 that
		// pagesToTheEnd expects for the ongoing list.
		for (int i = 0; i < 19; i++) {
			invests.put(new JSONObject().put("Invest_ID", "39" + i).put("Borrow_ID", "2001").put("User_ID", "1001")
					.put("Valid_Money", "100.00").put("Invest_Type", "0").put("CREATE_DATE", StubServer.day(-2) + " 10:00:00"));
		}
		InvestManageActivity screen = Robolectric.buildActivity(InvestManageActivity.class).setup().get();
		pagesToTheEnd(list(screen, R.id.fragment1), 22);
		tap(screen.findViewById(R.id.radioButton2));
		pagesToTheEnd(list(screen, R.id.fragment2), 22);
		tap(screen.findViewById(R.id.radioButton3));
		pagesToTheEnd(list(screen, R.id.fragment3), 22);
		// Flags 0 to 2 select the ongoing, due and received searches. With empty dates and key,
		// each one here returns all 22 rows.
		for (int flag = 0; flag < 3; flag++) {
			Intent search = new Intent().putExtra("flag", flag).putExtra("date_start", "").putExtra("date_end", "").putExtra("key", "");
			pagesToTheEnd(list(Robolectric.buildActivity(SearchRequestActivity.class, search).setup().get(), 0), 22);
		}
	}

	@Test
	public void aPageThatFailsIsRetriedFromTheListsFooter() throws Exception {
		addInstalments(server);
		// Flag 2 is the received search, whose list has 22 repaid instalments after
		// addInstalments.
		Intent search = new Intent().putExtra("flag", 2).putExtra("date_start", "").putExtra("date_end", "").putExtra("key", "");
		final ListView received = list(Robolectric.buildActivity(SearchRequestActivity.class, search).setup().get(), 0);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// First page loaded: 20 data rows plus 2 extra entries.
				return received.getAdapter() != null && received.getAdapter().getCount() == 20 + 2;
			}
		});
		// a broken record makes the server fail the next page
		server.state().getJSONArray("repayments").put(new JSONObject());
		scrollToEnd(received);
		// The last adapter entry is the footer view itself rather than a copy, so the test can
		// watch its visibility change.
		final View footer = received.getAdapter().getView(received.getAdapter().getCount() - 1, null, received);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return footer.findViewById(R.id.ll_reload).getVisibility() == View.VISIBLE;
			}
		});
		// Removing the broken record before pressing reload lets the retried page succeed.
		server.state().getJSONArray("repayments").remove(server.state().getJSONArray("repayments").length() - 1);
		footer.findViewById(R.id.btn_reload).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All 22 rows plus the 2 extra entries.
				return received.getAdapter().getCount() == 22 + 2;
			}
		});
	}

	@Test
	public void loggedOutTheMenusAccountItemOpensTheLogin() throws Exception {
		// Both screens carry the same arc menu, so one loop checks each of them.
		Class<?>[] screens = { InvestManageActivity.class, BorrowingManageActivity.class };
		for (Class<?> type : screens) {
			// The login is repeated on each pass, because the previous pass cleared userInfo.
			TestSupport.login("zhangsan");
			FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(type.asSubclass(FragmentActivity.class)).setup().get();
			// The user is cleared only after the screen is built, so the screen loads logged in
			// and the menu then meets a logged-out state.
			BaseApplication.getInstance().userInfo = null;
			// Opens the arc menu. Its third child is the account item.
			screen.findViewById(R.id.imgPlusLB).performClick();
			((ViewGroup) screen.findViewById(R.id.myViewLB)).getChildAt(2).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
