/*
 * Tests InvestListActivity, the borrow list reached from the home screen's invest tile, against
 * the StubServer with a fifth borrow added. openFromHome touches the tile, builds the list from
 * the recorded intent and waits for it to load; the tests then read the activity's fields
 * (borrows, listView, pullListView, pageCount, pagingLocked, the spinners) directly. Filters are
 * applied through pick(), which resets pageCount so it can wait for the new page, and awaitIds
 * checks the order of the borrow ids shown. Paging, pull-to-refresh, the arc menu and the help
 * page are exercised with real touches, scrolls and an HTTP fetch.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.arcmenu.MenuItemView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/** The borrow list from the home screen's invest tile: rows, paging, refresh, filters, menu, help. */
@RunWith(RobolectricTestRunner.class)
public class BrowseBorrowListTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The added borrow 2005 is what the filter and order checks below expect to see.
		server = TestSupport.server();
		// A fifth borrow, nobody's investment yet, its borrower lisi (the shared data has four).
		server.state().getJSONArray("borrows").put(new JSONObject("{\"Borrow_ID\": \"2005\", \"User_ID\": \"1002\", "
				+ "\"Borrow_Name\": \"个人消费借款\", \"Borrow_Type\": \"5\", \"Repayment_Style\": \"0\", \"Borrow_Limit\": \"12\", "
				+ "\"Year_Rate\": \"11.80\", \"Valid_Money\": \"10000.00\", \"Invest_Money\": \"0.00\", \"Min_Money\": \"100.00\", "
				+ "\"Max_Money\": \"5000.00\", \"Auto_Verify\": \"0\", \"Prepayment_Status\": \"1\", \"strStatus\": \"10\"}")
				.put("CREATE_DATE", StubServer.day(-2) + " 16:40:00"));
	}

	private InvestListActivity openFromHome() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tile = home.findViewById(R.id.btn_invest);
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent intent = shadowOf(home).getNextStartedActivity();
		final InvestListActivity list = Robolectric.buildActivity(InvestListActivity.class, intent).setup().get();
		awaitLoaded(list);
		return list;
	}

	/** Waits until the borrows shown are the given ids, in that order. */
	private static void awaitIds(final InvestListActivity list, final String... ids) throws Exception {
		// Polls for the expected ids; on timeout it asserts the two lists, so the failure shows
		// expected and actual ids instead of a bare timeout.
		try {
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ids(list).toString().equals(Arrays.asList(ids).toString());
				}
			});
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(ids).toString(), ids(list).toString());
		}
	}

	private static void awaitLoaded(final InvestListActivity list) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Loaded means the pull list is visible and the loading dialog has closed.
				return list.pullListView.getVisibility() == View.VISIBLE && !list.loadingDialog.isShowing();
			}
		});
	}

	/** Picks a spinner item and waits for the page it loads (which sets the page count again). */
	private static void pick(final InvestListActivity list, Spinner spinner, int position) throws Exception {
		// pageCount is set to 0 first; the wait then knows that a new page has arrived when the
		// count is positive again.
		list.pageCount = 0;
		// setSelection with animate false fires the spinner's listener, which loads the filtered
		// first page.
		spinner.setSelection(position, false);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.pageCount > 0 && !list.loadingDialog.isShowing();
			}
		});
	}

	private static List<String> ids(InvestListActivity list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.borrows.size(); i++) {
			ids.add(list.borrows.get(i).getBorrowId());
		}
		return ids;
	}

	/** Scrolls the list to its last row, as a finger would. */
	private static void scrollToEnd(InvestListActivity list) {
		ListView view = list.listView;
		// At most 20 scrolls of one view height each, stopping once the last row is visible, so an
		// empty or short list cannot loop forever.
		for (int i = 0; i < 20 && view.getLastVisiblePosition() < view.getCount() - 1; i++) {
			view.scrollListBy(view.getHeight());
		}
	}

	private static String texts(View row) {
		StringBuilder texts = new StringBuilder();
		for (int id : new int[] { R.id.tvBorrow_Type, R.id.tvBorrow_Name, R.id.tvInvestRate, R.id.tvYear_Rate,
				R.id.tvBorrow_Limit, R.id.tvValid_Money }) {
			texts.append(texts.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	@Test
	public void theListShowsTheBorrowsAndARowOpensItsDetails() throws Exception {
		InvestListActivity list = openFromHome();
		// Without filters the list shows the five borrows in this default order.
		assertEquals("[2001, 2002, 2003, 2004, 2005]", ids(list).toString());
		ListView listView = list.listView;
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("优|车辆周转借款|40.00%|12.50%|3个月|￥50000.00", texts(row));
		// Adapter position 3 is the third borrow, 2003, because of the header at position 0.
		assertEquals("娱|短期资金周转|100.00%|15.00%|30天|￥20000.00", texts(listView.getAdapter().getView(3, null, listView)));

		listView.performItemClick(row, 1, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ProjectDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2001", intent.getStringExtra("Borrow_ID"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLastOne() throws Exception {
		JSONArray borrows = server.state().getJSONArray("borrows");
		for (int i = 6; i <= 12; i++) {
			// Copies of the first borrow get ids 2006 to 2012 (a 0 is added below 10), making 12
			// borrows in all.
			borrows.put(new JSONObject(borrows.getJSONObject(0).toString()).put("Borrow_ID", "20" + (i < 10 ? "0" : "") + i));
		}
		final InvestListActivity list = openFromHome();
		// The first page holds 10 of the 12 borrows, so a second page is needed.
		assertEquals(10, list.borrows.size());
		// The footer count is kept so the test can check that no loading footer is left once
		// paging stops.
		final int footers = list.listView.getFooterViewsCount();
		scrollToEnd(list);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.borrows.size() == 12;
			}
		});
		assertEquals("2012", list.borrows.get(11).getBorrowId());
		// Page 2 of 2 is the last: scrolling to the end again asks for nothing more.
		assertTrue(list.pagingLocked);
		scrollToEnd(list);
		// Gives any further request 30 rounds of 10 ms plus a looper run to come back; the count
		// must stay at 12.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals(12, list.borrows.size());
		assertEquals(0, list.listView.getFooterViewsCount() - footers);
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		final InvestListActivity list = openFromHome();
		server.state().getJSONArray("borrows").getJSONObject(0).put("Borrow_Name", "车辆周转借款（二期）");
		// A finger pulls the list down from its top and lets go.
		for (int y = 10; y <= 410; y += 20) {
			int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 410 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.pullListView.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 100, y, 0));
		}
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The edited name proves that the first page was fetched again from the server.
				return list.borrows.get(0).getBorrowName().equals("车辆周转借款（二期）");
			}
		});
		assertEquals(5, list.borrows.size());
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFiltersSendWhatTheirItemsMean() throws Exception {
		InvestListActivity list = openFromHome();
		pick(list, list.typeSpinner, 1); // 优质标: types 1, 3, 5
		awaitIds(list, "2001", "2002", "2005");
		pick(list, list.limitSpinner, 2); // 1-3个月
		awaitIds(list, "2001");
		pick(list, list.typeSpinner, 2); // 净财专区: types 4, 6, 7
		awaitIds(list, "2004");
		pick(list, list.limitSpinner, 1); // 天标
		awaitIds(list, "2003");
		// The type filter is reset before the limit filter is changed, so only the limit filter
		// applies.
		pick(list, list.typeSpinner, 0);
		pick(list, list.limitSpinner, 5); // 12个月以上
		awaitIds(list, "2005");
		pick(list, list.limitSpinner, 0);
		pick(list, list.orderSpinner, 2); // 利率从高到低
		awaitIds(list, "2003", "2002", "2001", "2005", "2004");
		pick(list, list.orderSpinner, 3); // 期限从长到短
		awaitIds(list, "2005", "2002", "2001", "2003", "2004");
		pick(list, list.orderSpinner, 4); // 期限从短到长
		awaitIds(list, "2003", "2004", "2001", "2002", "2005");
		pick(list, list.orderSpinner, 1); // 最新发布
		awaitIds(list, "2001", "2002", "2005", "2003", "2004");
		// The spinner's selected view shows the chosen item's text.
		assertEquals("最新发布", ((TextView) list.orderSpinner.getSelectedView()).getText().toString());
	}

	@Test
	public void theArcMenuGoesHomeOrToTheAccountAndTheHelpButtonOpensTheHelpPage() throws Exception {
		InvestListActivity list = openFromHome();
		MenuItemView menu = (MenuItemView) list.findViewById(R.id.myViewLB);
		// Tapping the plus button opens the arc menu and makes its items visible.
		list.findViewById(R.id.imgPlusLB).performClick();
		assertEquals(View.VISIBLE, menu.getChildAt(0).getVisibility());
		menu.getChildAt(2).performClick();
		// This test logs nobody in, and the third menu item leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		list.findViewById(R.id.ibtn_help_info).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(HelpInfoActivity.class.getName(), intent.getComponent().getClassName());
		HelpInfoActivity help = Robolectric.buildActivity(HelpInfoActivity.class, intent).setup().get();
		String url = shadowOf((android.webkit.WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
		// The help screen loads the stub's help rule page, which is fetched below to check that it
		// has the help title.
		assertEquals(server.baseUrl() + "Phoneapp/Invest_HelpRule", url);
		java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8");
		assertTrue(page.useDelimiter("\\A").next().contains("投资帮助"));

		list.findViewById(R.id.imgPlusLB).performClick();
		menu.getChildAt(0).performClick();
		// The first menu item finishes the list, going back to the home screen.
		assertTrue(list.isFinishing());
	}
}
