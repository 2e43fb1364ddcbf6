/*
 * Drives investing in a borrow through the real screens against a stub server, in Robolectric.
 * setUp seeds the server's shared state with a fifth borrow. openInvest walks home, the borrow
 * list, the borrow's details and the invest screen, waiting for each one to load, and keeps the
 * list screen in a field. invest() types an amount and a password. The tests then check what the
 * screens show and read the server's state (borrows, users, investRecords, accountLog) back to see
 * what the request changed.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/** Investing in a borrow: from its details to the succeed screen, the amount checks, top-up. */
@RunWith(RobolectricTestRunner.class)
// The host's text lines are about twice a phone's, so the details' header pushes the content row
// (whose views the answer fills) below a phone-sized screen: a taller screen shows it, as a phone does.
@Config(qualifiers = "w360dp-h1200dp")
public class BrowseInvestTest {

	/**
	 * The tests seed this stub's state() JSON before acting and read the same objects back
	 * afterwards to see what the app's requests did.
	 */
	private StubServer server;
	/**
	 * Set by openInvest and kept for the whole test, so the first test can watch this list reload
	 * after the succeed screen's continue button.
	 */
	private InvestListActivity list;

	@Before
	public void setUp() throws Exception {
		// The borrow added below makes five in all, which openInvest waits for before it searches
		// the list.
		server = TestSupport.server();
		// A fifth borrow, nobody's investment yet, its borrower lisi (the shared data has four).
		server.state().getJSONArray("borrows").put(new JSONObject("{\"Borrow_ID\": \"2005\", \"User_ID\": \"1002\", "
				+ "\"Borrow_Name\": \"个人消费借款\", \"Borrow_Type\": \"5\", \"Repayment_Style\": \"0\", \"Borrow_Limit\": \"12\", "
				+ "\"Year_Rate\": \"11.80\", \"Valid_Money\": \"10000.00\", \"Invest_Money\": \"0.00\", \"Min_Money\": \"100.00\", "
				+ "\"Max_Money\": \"5000.00\", \"Auto_Verify\": \"0\", \"Prepayment_Status\": \"1\", \"strStatus\": \"10\"}")
				.put("CREATE_DATE", StubServer.day(-2) + " 16:40:00"));
	}

	/** Home → the borrow list → the borrow's details → its invest button: the invest screen, loaded. */
	private InvestActivity openInvest(String user, String borrowId) throws Exception {
		TestSupport.login(user);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tile = home.findViewById(R.id.btn_invest);
		// The tile is driven by a raw touch-down and touch-up at (1,1), rather than performClick,
		// and the started intent is then taken from home.
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// getNextStartedActivity pops the intent home started, so the list is built with whatever
		// extras home put on it.
		list = Robolectric.buildActivity(InvestListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Waiting for all five borrows matters: the search below walks the loaded list and would
		// run past its end if a page were still missing.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.borrows.size() == 5;
			}
		});
		// List positions run one ahead of the borrows' indices, as get(position - 1) shows, so the
		// first borrow is clicked at position 1. An id that is not among the five ends in an
		// IndexOutOfBoundsException.
		int position = 1;
		while (!list.borrows.get(position - 1).getBorrowId().equals(borrowId)) {
			position++;
		}
		list.listView.performItemClick(null, position, 0);
		final ProjectDetailsActivity details;
		// The details' rows are laid out before the server (held meanwhile) answers, as on a phone.
		synchronized (server) {
			details = Robolectric.buildActivity(ProjectDetailsActivity.class, shadowOf(list).getNextStartedActivity())
					.setup().get();
			// Idling 50 ms of looper time while the lock is held lets the layout passes run before
			// any answer can be posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are needed: the borrow has been parsed, and its loading dialog
				// is gone, before the invest button is tapped.
				return details.borrow != null && !details.loadingDialog.isShowing();
			}
		});
		details.investButton.performClick();
		final InvestActivity invest = Robolectric.buildActivity(InvestActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty balance marks the invest screen's account data as arrived; every
				// test asserts on screen state loaded with it.
				return invest.balanceText.getText().length() > 0;
			}
		});
		return invest;
	}

	/** Types the amount, taps 确定 and, when the password dialog opens, types the password and confirms. */
	private static AlertDialog invest(InvestActivity invest, String amount, String password) {
		// Resetting first makes getLatestAlertDialog return only a dialog opened by this tap. A
		// null result therefore means the amount checks stopped before the password dialog, which
		// theAmountIsChecked relies on.
		ShadowAlertDialog.reset();
		invest.investInput.setText(amount);
		invest.findViewById(R.id.btn_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			((EditText) dialog.findViewById(R.id.et_password)).setText(password);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the main-thread work that confirming posts, so callers see the dialog's
			// outcome.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dialog;
	}

	/**
	 * Linear search that returns the first object whose key equals value, or null when none does;
	 * getString throws a JSONException if an element lacks the key.
	 */
	private static JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void investingMovesTheMoneyAndContinueRefreshesTheList() throws Exception {
		// zhangsan on borrow 2001: the balance, usable money and limits asserted below come from
		// the shared server data.
		final InvestActivity invest = openInvest("zhangsan", "2001");
		assertEquals("￥30000.00", invest.balanceText.getText().toString());
		assertEquals("￥80000.00", invest.availableText.getText().toString());
		assertEquals("最低可投50.00元，最高可投无限制", invest.descText.getText().toString());

		// More than is left: the server invests what is left.
		invest(invest, "40000", "654321");
		// Finishing the invest screen is the sign that the server accepted the investment and the
		// succeed screen was started.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return invest.isFinishing();
			}
		});
		Intent intent = shadowOf(invest).getNextStartedActivity();
		assertEquals(InvestSucceedActivity.class.getName(), intent.getComponent().getClassName());
		InvestSucceedActivity succeed = Robolectric.buildActivity(InvestSucceedActivity.class, intent).setup().get();
		String text = ((android.widget.TextView) succeed.findViewById(R.id.tv_desc)).getText().toString();
		assertEquals("恭喜，您已成功投资优质标\"车辆周转借款\"，本次申请投资金额￥40000.00，实际投资金额￥30000.00", text);

		JSONObject borrow = find(server.state().getJSONArray("borrows"), "Borrow_ID", "2001");
		// 50000.00 after 30000 was invested means 20000 had been invested before, so 30000 was all
		// that was left. zhangsan's usable money drops from the 80000 shown to 50000.
		assertEquals("50000.00", borrow.getString("Invest_Money"));
		assertEquals("50000.00", find(server.state().getJSONArray("users"), "User_ID", "1001").getString("Use_Money"));
		JSONArray records = server.state().getJSONArray("investRecords");
		// put appends, so the last record and the last log entry are the ones this investment
		// wrote. The fields are joined with | so a single assert checks all of them.
		JSONObject record = records.getJSONObject(records.length() - 1);
		assertEquals("2001|1001|30000.00|4", record.getString("Borrow_ID") + "|" + record.getString("User_ID") + "|"
				+ record.getString("Valid_Money") + "|" + record.getString("Invest_Type"));
		JSONArray logs = server.state().getJSONArray("accountLog");
		JSONObject log = logs.getJSONObject(logs.length() - 1);
		assertEquals("1001|3|30000.00", log.getString("User_ID") + "|" + log.getString("Type_ID") + "|" + log.getString("Money"));

		succeed.findViewById(R.id.btn_continue).performClick();
		assertEquals(InvestListActivity.class.getName(),
				shadowOf(succeed).getNextStartedActivity().getComponent().getClassName());
		// The list still open below gets the broadcast and reloads: 2001 is now fully invested.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.borrows.get(0).getInvestTotalMoney().equals("50000.00");
			}
		});
	}

	@Test
	public void theAmountIsCheckedBeforeThePasswordIsAsked() throws Exception {
		// lisi on 2002: a 100 minimum and a 20000 maximum, as the text shows.
		InvestActivity invest = openInvest("lisi", "2002");
		assertEquals("最低可投100.00元，最高可投20000.00", invest.descText.getText().toString());
		// The cases follow the order in which the checks run: empty, below the minimum, above the
		// maximum, then 15000, which lies within the limits but is more than lisi can pay.
		String[][] cases = { { "", "请输入投资金额" }, { "50", "投资金额不能小于最低投标金额" },
				{ "25000", "投资金额不能大于最高投标金额" }, { "15000", "可用余额不足, 请充值" } };
		for (String[] c : cases) {
			// The amount is the failure message, so a failing case names itself. A null dialog
			// proves the password was never asked.
			assertEquals(c[0], null, invest(invest, c[0], "654321"));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		invest.findViewById(R.id.btn_max_money).performClick();
		// The max button fills 12500.50, which is below both the 20000 cap and the 15000 that
		// failed the balance check.
		assertEquals("12500.50", invest.investInput.getText().toString());

		// Less than is left, but under the minimum only what is left may be invested.
		server.state().getJSONArray("borrows").getJSONObject(4).put("Invest_Money", "9950.00");
		// A second openInvest logs in again and overwrites the list field.
		invest = openInvest("zhangsan", "2005");
		assertEquals(null, invest(invest, "30", "654321"));
		assertEquals("您的投标的金额不足于封标", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyPasswordKeepsTheDialogAndAWrongOneIsRefused() throws Exception {
		final InvestActivity invest = openInvest("zhangsan", "2002");
		// With an empty password, the confirm tap inside invest() leaves the dialog attached.
		AlertDialog dialog = invest(invest, "1000", "");
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
		((EditText) dialog.findViewById(R.id.et_password)).setText("111111");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A wrong password closes the dialog before the server refuses it.
		assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "交易密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(invest.isFinishing());
		// Nothing moved: 2002 keeps its 65000 invested and zhangsan keeps his 80000.
		assertEquals("65000.00", find(server.state().getJSONArray("borrows"), "Borrow_ID", "2002").getString("Invest_Money"));
		assertEquals("80000.00", find(server.state().getJSONArray("users"), "User_ID", "1001").getString("Use_Money"));
	}

	@Test
	public void topUpOpensTheTopUpScreenWithACardElseTheSecurityCenter() throws Exception {
		final InvestActivity invest = openInvest("zhangsan", "2002");
		invest.findViewById(R.id.btn_top_up).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent in place, so the getNextStartedActivity below still finds
				// it.
				return shadowOf(invest).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MyEAccountTopUpActivity.class.getName(),
				shadowOf(invest).getNextStartedActivity().getComponent().getClassName());

		// wangwu on borrow 2005. The toast and the security-center redirect below follow.
		final InvestActivity noCard = openInvest("wangwu", "2005");
		noCard.findViewById(R.id.btn_top_up).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(noCard).peekNextStartedActivity() != null;
			}
		});
		assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
		assertEquals(SecurityCenterActivity.class.getName(),
				shadowOf(noCard).getNextStartedActivity().getComponent().getClassName());
	}
}
