/*
 * Drives the withdrawal screens under Robolectric. Each test logs in as zhangsan against the
 * server from TestSupport, opens my e-account and taps withdrawal. It then steps through the form,
 * the cash lock, the record list and the date search, checking both what the screens show and what
 * the server's JSON state holds afterwards. Whatever the server answers arrives later, so each
 * step that depends on it polls a condition through TestSupport.await instead of asserting at
 * once. The e-account screen is built once per test and cached in a field, and small helpers fill
 * the form, pick dates and read the fund log.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.domain.SecurityCenter;
import com.drasator.esd.util.CaptchaGenerator;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

/**
 * Withdrawal, the cash lock and the withdrawal records, from my e-account through the screens and
 * the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyEAccountWithdrawalActivityTest {

	private StubServer server;
	/**
	 * Built lazily by tapWithdrawal and reused for later taps within the same test; JUnit makes a
	 * new instance for each test, so it starts null every time.
	 */
	private MyEAccountActivity account;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Every test runs as zhangsan, the first user in the server state; the assertions rely on
		// a usable balance of 80000.00 and two existing withdrawal records.
		TestSupport.login("zhangsan");
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void withdrawalToAPickedCardHoldsTheMoneyAndOpensTheRecords() throws Exception {
		final MyEAccountWithdrawalActivity form = openWithdrawal();
		// Before any card is picked, the form shows the account's card masked.
		assertEquals("工商银行", form.bankNameText.getText().toString());
		assertEquals("6222************445", form.bankCardText.getText().toString());
		assertEquals("目前可提现金额：￥80000.00元", form.useMoneyText.getText().toString());

		form.findViewById(R.id.ll_select_bank).performClick(); // the user's own cards
		// Taken before the pick screen is built, so the result can later be delivered against the
		// very request the form made.
		Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
		final TopUpPaymentTypeActivity pick = MyEAccountActivityTest.next(form, TopUpPaymentTypeActivity.class);
		// The card list loads from the server, and exactly one card is expected.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return pick.banks.size() == 1;
			}
		});
		// Clicks position 1, not 0, because the refreshable list keeps header views ahead of the
		// card rows, which is also why rows() unwraps a HeaderViewListAdapter.
		MyEAccountActivityTest.click(pick.pullListView.getRefreshableView(), 1);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// Robolectric does not pass results between activities by itself, so the pick screen's
		// result intent is handed to the form by hand; after that the card number shows in full,
		// with the bank's logo.
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("工商银行", form.bankNameText.getText().toString());
		assertEquals("6222020200112233445", form.bankCardText.getText().toString());
		assertEquals(R.drawable.ic_bank_1, shadowOf(form.bankLogoView.getDrawable()).getCreatedFromResId());

		// Nature 0 and type 0 are the first item of each dialog; the captcha is read from the
		// generator, so it always matches.
		fill(form, "1000", "13800000001", 0, 0, "654321", CaptchaGenerator.getInstance().getCode());
		form.findViewById(R.id.btn_ok).performClick();
		// A successful submit shows as the form starting its next screen.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return shadowOf(form).peekNextStartedActivity() != null;
			}
		});
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// The amount is held at once, so 80000.00 - 1000 leaves 79000.00 usable.
		assertEquals("79000.00", server.state().getJSONArray("users").getJSONObject(0).getString("Use_Money"));
		final WithdrawalRecordActivity records = MyEAccountActivityTest.next(form, WithdrawalRecordActivity.class);
		// The two seeded records plus the new one make three; the new one comes first and can
		// still be cancelled.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return records.records.size() == 3;
			}
		});
		View row = records.adapter.getView(0, null, records.listView);
		assertEquals("￥1000.00", MyEAccountActivityTest.text(row, R.id.textView4));
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_cancel).getVisibility());
		// (?s) lets .* cross line breaks, so the withdrawal line dated today with -1000.00 may be
		// any line of the fund log.
		assertTrue(fundLog().matches("(?s).*提现\\|" + StubServer.today() + "[^|]*\\|￥-1000.00\\|.*"));
	}

	@Test
	public void theCashLockOpensFromTheMenuStopsWithdrawalAndClosesBySmsCode() throws Exception {
		final MyEAccountWithdrawalActivity form = openWithdrawal();
		form.findViewById(R.id.ibtn_withdrawal_menu).performClick();
		// The menu opens a dialog whose cash-lock button asks for the trade password.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cash_lock).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.et_password)).setText("654321");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once the server accepts the lock, the form closes itself.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return form.isFinishing();
			}
		});
		assertEquals("提现锁已开启", ShadowToast.getTextOfLatestToast());

		// Uses tapWithdrawal rather than openWithdrawal, because the wait here is for the refusal
		// dialog, not for the form's bank data.
		final MyEAccountWithdrawalActivity locked = tapWithdrawal();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Any alert dialog other than the password dialog still held in ask is the
				// server's refusal.
				return ShadowAlertDialog.getLatestAlertDialog() != ask;
			}
		});
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\n您已开启提现锁，请关闭提现锁后方可提现！\n", shadowOf(refused).getMessage().toString());
		// Confirming closes the form and opens the close-lock screen; idling the main looper lets
		// the posted work run before the checks.
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(locked.isFinishing());
		final CloseCashLockActivity close = MyEAccountActivityTest.next(locked, CloseCashLockActivity.class);
		assertEquals("138*****001", MyEAccountActivityTest.text(close, R.id.tv_phone));

		close.findViewById(R.id.btn_get_code).performClick();
		// The button's countdown text and its disabled state show that the code request went
		// through.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return close.getCodeButton.getText().toString().endsWith("秒重新获取");
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("验证码已发送"));
		assertFalse(close.getCodeButton.isEnabled());
		// Reads back the code the server stored for the phone and types it, together with the
		// correct trade password.
		String code = server.state().getJSONObject("smsCodes").getString("13800000001");
		((EditText) close.findViewById(R.id.et_code)).setText(code);
		((EditText) close.findViewById(R.id.et_trade_password)).setText("654321");
		close.findViewById(R.id.btn_next).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return close.isFinishing();
			}
		});
		assertEquals("提现锁已关闭", ShadowToast.getTextOfLatestToast());
		// Returns only once the form loads its bank data again, which shows the lock is off.
		openWithdrawal(); // the form loads again
	}

	@Test
	public void recordsShowTotalsCancelAPendingOneAndSearchByDate() throws Exception {
		MyEAccountWithdrawalActivity form = openWithdrawal();
		form.findViewById(R.id.ibtn_withdrawal_menu).performClick();
		// The records can also be reached from the form's menu.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_withdrawal_record).performClick();
		final WithdrawalRecordActivity records = MyEAccountActivityTest.next(form, WithdrawalRecordActivity.class);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Only the two seeded records exist in this test.
				return records.records.size() == 2;
			}
		});
		assertEquals("￥3000.00", records.headerText1.getText().toString());
		assertEquals("￥4500.00", records.headerText2.getText().toString());
		// The older record has already passed review, so its row offers no cancel button.
		View older = records.adapter.getView(1, null, records.listView);
		assertEquals("复审成功", MyEAccountActivityTest.text(older, R.id.textView5));
		assertEquals(View.GONE, older.findViewById(R.id.btn_cancel).getVisibility());

		// Cancels the pending first row; its status becomes "5", which the row shows as 用户取消.
		records.adapter.getView(0, null, records.listView).findViewById(R.id.btn_cancel).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "5".equals(records.records.get(0).status);
			}
		});
		assertEquals("取消提现成功", ShadowToast.getTextOfLatestToast());
		assertEquals("用户取消", MyEAccountActivityTest.text(records.adapter.getView(0, null, records.listView),
				R.id.textView5));
		// The cancelled 1500.00 returns to the balance, giving 80000.00 + 1500.00 = 81500.00, and
		// the fund log gains a +1500.00 withdrawal line.
		assertEquals("81500.00", server.state().getJSONArray("users").getJSONObject(0).getString("Use_Money"));
		assertTrue(fundLog().matches("(?s).*提现\\|" + StubServer.today() + "[^|]*\\|￥1500.00\\|.*"));

		records.findViewById(R.id.ibtn_search).performClick();
		SearchSelectTimeActivity select = MyEAccountActivityTest.next(records, SearchSelectTimeActivity.class);
		assertEquals("选择提现时间", MyEAccountActivityTest.text(select, R.id.tv_explain));
		// The shared search screen is set up for withdrawal time, so its keyword row is hidden.
		assertEquals(View.GONE, select.findViewById(R.id.ll_key).getVisibility());
		// An end date is picked and then cleared with the neutral button, which must leave the
		// button text empty.
		pickDate(select, R.id.btn_date_end, LocalDate.now(), DatePickerDialog.BUTTON_POSITIVE);
		pickDate(select, R.id.btn_date_end, LocalDate.now(), DatePickerDialog.BUTTON_NEUTRAL); // 清空
		assertEquals("", select.endDateButton.getText().toString());
		// Only a start date two days back is set, and the button shows it in ISO form.
		pickDate(select, R.id.btn_date_start, LocalDate.now().minusDays(2), DatePickerDialog.BUTTON_POSITIVE);
		assertEquals(LocalDate.now().minusDays(2).toString(), select.startDateButton.getText().toString());
		select.findViewById(R.id.btn_search).performClick();
		final SearchRequestActivity found = MyEAccountActivityTest.next(select, SearchRequestActivity.class);
		// Results load asynchronously and the adapter is null until they arrive, so the wait
		// checks both.
		final ListView list = ((PullToRefreshListView) found.findViewById(R.id.listview)).getRefreshableView();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return list.getAdapter() != null && rows(list) > 0;
			}
		});
		// Exactly one record matches, the 1500.00 one; the row is taken at position 1, as with the
		// card list.
		assertEquals(1, rows(list));
		assertEquals("￥1500.00", MyEAccountActivityTest.text(MyEAccountActivityTest.row(list, 1), R.id.textView4));
	}

	// ------------------------------------------------------------ rules and error paths

	@Test
	public void theWithdrawalFormChecksEachFieldInOrderAndTheServerChecksThePassword() throws Exception {
		final MyEAccountWithdrawalActivity form = openWithdrawal();
		// Asking for the type before the nature is refused locally.
		form.findViewById(R.id.ll_withdrawal_type).performClick();
		assertEquals("请先选择用户性质", ShadowToast.getTextOfLatestToast());
		String code = CaptchaGenerator.getInstance().getCode();
		// Each row holds money, phone, nature item, type item, trade password, captcha and the
		// expected toast. The form stops at the first bad field, so each row mends the field the
		// previous row failed on. -1 leaves a dialog choice as it was, so the nature picked once
		// stays picked. "." fails the range check just as 99 and 500001 do.
		Object[][] cases = {
				{ "", "", -1, -1, "", "", "请输入提现金额" },
				{ "99", "", -1, -1, "", "", "最低100，最高500000.00元" },
				{ ".", "", -1, -1, "", "", "最低100，最高500000.00元" },
				{ "500001", "", -1, -1, "", "", "最低100，最高500000.00元" },
				{ "1000", "", -1, -1, "", "", "请输入联系方式" },
				{ "1000", "12800000001", -1, -1, "", "", "请输入正确的手机号" },
				{ "1000", "13800000001", -1, -1, "", "", "请选择用户性质" },
				{ "1000", "13800000001", 1, -1, "", "", "请选择提现类型" },
				{ "1000", "13800000001", 1, 0, "", "", "请输入交易密码" },
				{ "1000", "13800000001", 1, 0, "1", "", "请输入验证码" },
				{ "1000", "13800000001", 1, 0, "1", code + "x", "验证码错误" } };
		for (Object[] c : cases) {
			fill(form, (String) c[0], (String) c[1], (Integer) c[2], (Integer) c[3], (String) c[4], (String) c[5]);
			form.findViewById(R.id.btn_ok).performClick();
			assertEquals(c[6], ShadowToast.getTextOfLatestToast());
		}

		// Type item 1 (加急) reveals the appointment row.
		fill(form, "1000", "13800000001", 1, 1, "1", code); // 加急: the appointment may be asked for
		assertEquals(View.VISIBLE, form.appointmentLayout.getVisibility());
		((Switch) form.findViewById(R.id.switch1)).setChecked(true);
		// With the switch on and no dates chosen, the form refuses.
		form.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		((Switch) form.findViewById(R.id.switch1)).setChecked(false);

		// The latest alert is still the type dialog from fill, so any newer dialog is the server's
		// answer.
		final AlertDialog typeDialog = ShadowAlertDialog.getLatestAlertDialog();
		// A trade password of "1" passes the local checks, but the server rejects it.
		form.findViewById(R.id.btn_ok).performClick(); // a wrong trade password
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ShadowAlertDialog.getLatestAlertDialog() != typeDialog;
			}
		});
		assertEquals("交易密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No record was added, since only the two seeded ones remain, and the form stays open.
		assertEquals(2, server.state().getJSONArray("cashes").length());
		assertFalse(form.isFinishing());
	}

	@Test
	public void anUrgentWithdrawalMayBeAppointedBetweenTwoOrderedDates() throws Exception {
		final MyEAccountWithdrawalActivity form = openWithdrawal();
		fill(form, "2000", "13800000001", 1, 1, "654321", CaptchaGenerator.getInstance().getCode());
		((Switch) form.findViewById(R.id.switch1)).setChecked(true);
		LocalDate today = LocalDate.now();
		// The end is set first to tomorrow, then a start two days out falls after it; the form
		// refuses that order with a toast and clears the end date.
		pickDate(form, R.id.btn_time_end, today.plusDays(1), DatePickerDialog.BUTTON_POSITIVE);
		pickDate(form, R.id.btn_time_start, today.plusDays(2), DatePickerDialog.BUTTON_POSITIVE);
		assertEquals("预约时间已调停", ShadowToast.getTextOfLatestToast());
		assertEquals("", form.endTimeButton.getText().toString());
		// This gives a valid range from today+2 to today+4.
		pickDate(form, R.id.btn_time_end, today.plusDays(4), DatePickerDialog.BUTTON_POSITIVE);
		form.findViewById(R.id.btn_ok).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return shadowOf(form).peekNextStartedActivity() != null;
			}
		});
		JSONArray cashes = server.state().getJSONArray("cashes");
		JSONObject cash = cashes.getJSONObject(cashes.length() - 1);
		assertEquals("-1", cash.getString("Status"));
		assertEquals("borrow", cash.getString("Type"));
		// The newest cash record holds the appointment as start-end in the 年月日 form that chinese()
		// builds.
		assertEquals(chinese(today.plusDays(2)) + "-" + chinese(today.plusDays(4)), cash.getString("Appointment"));
	}

	@Test
	public void closingTheCashLockNeedsTheCodeAndThePassword() throws Exception {
		// Builds the locked state directly by setting the server flag and giving the security
		// center a phone, then builds the close-lock screen on its own.
		server.state().getJSONArray("users").getJSONObject(0).put("CashLock", "1");
		SecurityCenter security = new SecurityCenter();
		security.setPhone("13800000001");
		BaseApplication.getInstance().userInfo.setSecurityCenter(security);
		final CloseCashLockActivity close = Robolectric.buildActivity(CloseCashLockActivity.class).setup().get();
		// An empty code and then an empty password are refused locally, in that order.
		close.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) close.findViewById(R.id.et_code)).setText("123456");
		close.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		((EditText) close.findViewById(R.id.et_trade_password)).setText("654321");
		// A code the server never sent is refused, so the screen stays open and the lock flag
		// stays "1".
		close.findViewById(R.id.btn_next).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(close.isFinishing());
		assertEquals("1", server.state().getJSONArray("users").getJSONObject(0).getString("CashLock"));
	}

	// ------------------------------------------------------------ steps

	/** The fund log's first page (AccountFundRecordActivity): a line a row, its texts joined by "|". */
	static String fundLog() throws Exception {
		final AccountFundRecordActivity log = Robolectric.buildActivity(AccountFundRecordActivity.class).setup().get();
		// Waits until the first page has rows, so an empty log would keep this waiting.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountLogsTest.rows(log).getCount() > 0;
			}
		});
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < AccountLogsTest.rows(log).getCount(); i++) {
			rows.append(AccountLogsTest.row(log, i)).append('\n');
		}
		return rows.toString();
	}

	private MyEAccountWithdrawalActivity openWithdrawal() throws Exception {
		final MyEAccountWithdrawalActivity form = tapWithdrawal();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// A non-empty bank name marks the form's data as loaded.
				return form.bankNameText.getText().length() > 0;
			}
		});
		return form;
	}

	/** Taps 提现 on my e-account (opened once per test). */
	private MyEAccountWithdrawalActivity tapWithdrawal() throws Exception {
		if (account == null) {
			account = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					// A balance text containing 0000, as in 80000.00, marks the account's data as
					// loaded.
					return MyEAccountActivityTest.text(account, R.id.tv_money).contains("0000");
				}
			});
		}
		account.findViewById(R.id.btn_withdrawal).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The click only counts once the account screen has started the next activity.
				return shadowOf(account).peekNextStartedActivity() != null;
			}
		});
		return MyEAccountActivityTest.next(account, MyEAccountWithdrawalActivity.class);
	}

	/** Types the form; nature and type are the item tapped in their dialogs (-1: left as is). */
	private static void fill(MyEAccountWithdrawalActivity form, String money, String phone, int nature, int type,
			String password, String code) {
		((EditText) form.findViewById(R.id.et_withdrawal_money)).setText(money);
		((EditText) form.findViewById(R.id.et_phone)).setText(phone);
		if (nature >= 0) {
			// Each dialog is opened by tapping its row and answered with the item index.
			form.findViewById(R.id.ll_user_nature).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(nature);
		}
		if (type >= 0) {
			form.findViewById(R.id.ll_withdrawal_type).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		}
		((EditText) form.findViewById(R.id.et_trade_password)).setText(password);
		((EditText) form.findViewById(R.id.et_check_code)).setText(code);
	}

	private static void pickDate(Activity screen, int button, LocalDate date, int which) {
		screen.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 1 is subtracted from the ISO month.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		((Button) dialog.getButton(which)).performClick();
		// Idles the main looper so the date listener's work runs before the caller reads the
		// buttons.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String chinese(LocalDate date) {
		// Fields are not zero-padded, so month 3 becomes 3月.
		return date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日";
	}

	private static int rows(ListView list) {
		// Counts data rows only, because the list wraps its real adapter together with its header
		// views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
