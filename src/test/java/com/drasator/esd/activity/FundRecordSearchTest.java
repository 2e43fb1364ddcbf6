/*
 * Tests the fund record search for zhangsan, reached through the fund log screen's search button.
 * It uses navigation and list helpers shared from InvestManageTest. openSearch waits for the log's
 * search button to appear before following it, and pickType chooses a type by the name shown in
 * the type dialog. Results open in a SearchRequestActivity whose first list is awaited and
 * counted. Each count carries two adapter rows beyond the records, as the + 2 shows.
 */
package com.drasator.esd.activity;

import static com.drasator.esd.activity.InvestManageTest.awaitRows;
import static com.drasator.esd.activity.InvestManageTest.list;
import static com.drasator.esd.activity.InvestManageTest.next;
import static com.drasator.esd.activity.InvestManageTest.pickDate;
import static com.drasator.esd.activity.InvestManageTest.rows;
import static com.drasator.esd.activity.InvestManageTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/** The fund record search: from the fund log's search button, by dates and type, in pages. */
@RunWith(RobolectricTestRunner.class)
public class FundRecordSearchTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.login("zhangsan");
	}

	/** The fund log, once its first page (and the types) arrived, opens the search screen. */
	private FundRecordSearchActivity openSearch() throws Exception {
		final AccountFundRecordActivity log = Robolectric.buildActivity(AccountFundRecordActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return log.findViewById(R.id.ibtn_search).getVisibility() == View.VISIBLE;
			}
		});
		log.findViewById(R.id.ibtn_search).performClick();
		return next(log, FundRecordSearchActivity.class);
	}

	private static void pickType(FundRecordSearchActivity search, String name) {
		search.findViewById(R.id.ll_type).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Matching is by displayed text, so a name not offered ends in the AssertionError below
		// instead of a wrong pick.
		for (int i = 0; i < dialog.getItems().length; i++) {
			if (dialog.getItems()[i].toString().equals(name)) {
				dialog.clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no type " + name);
	}

	@Test
	public void findsTheRecordsOfATypeFromADay() throws Exception {
		FundRecordSearchActivity search = openSearch();
		LocalDate from = LocalDate.now().minusDays(5);
		// The month is passed minus one because DatePicker months are zero-based.
		pickDate(search, R.id.btn_date_start, from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
		pickType(search, "投标冻结");
		assertEquals("投标冻结", ((TextView) search.findViewById(R.id.tv_type)).getText().toString());
		search.findViewById(R.id.btn_search).performClick();
		SearchRequestActivity result = next(search, SearchRequestActivity.class);
		// 投标冻结 goes to the result screen as typeid "3", the same Type_ID the investing flow writes
		// to the account log.
		assertEquals("3", result.getIntent().getStringExtra("typeid"));
		ListView found = list(result, 0);
		awaitRows(found, "投标冻结");
		String rows = rows(found);
		// Four 投标冻结 records fall within the last five days, plus the two extra rows.
		assertEquals(4 + 2, found.getAdapter().getCount());
		assertTrue(rows.contains("￥10000.00"));
		assertTrue(rows.contains("￥30000.00"));
		assertFalse(rows.contains("充值"));
	}

	@Test
	public void asksForATypeClearsADateAndPagesAllTypesToTheEnd() throws Exception {
		JSONArray log = server.state().getJSONArray("accountLog");
		// Fifteen type-1 records dated 30 days back bring zhangsan's records of all types to 23,
		// which is more than two pages.
		for (int i = 0; i < 15; i++) {
			log.put(new JSONObject().put("ID", "59" + i).put("User_ID", "1001").put("Type_ID", "1")
					.put("Money", "10.00").put("CREATE_DATE", StubServer.day(-30) + " 08:00:00"));
		}
		FundRecordSearchActivity search = openSearch();
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		// a day picked, then cleared with the picker's 清空
		LocalDate today = LocalDate.now();
		pickDate(search, R.id.btn_date_start, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
		assertEquals(StubServer.today(), ((TextView) search.findViewById(R.id.btn_date_start)).getText().toString());
		search.findViewById(R.id.btn_date_start).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) search.findViewById(R.id.btn_date_start)).getText().toString());

		pickType(search, "全部");
		search.findViewById(R.id.btn_search).performClick();
		final ListView found = list(next(search, SearchRequestActivity.class), 0);
		awaitRows(found, "充值");
		// The first page holds 10 records.
		assertEquals(10 + 2, found.getAdapter().getCount());
		// Each scroll to the end loads another page: 10 becomes 20, then 23. A page shorter than
		// 10 ends the list, so the last scroll at the bottom must leave 25 rows.
		for (final int count : new int[] { 20, 23 }) {
			scrollToEnd(found);
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return found.getAdapter().getCount() == count + 2;
				}
			});
		}
		scrollToEnd(found);
		assertEquals(23 + 2, found.getAdapter().getCount());
	}
}
