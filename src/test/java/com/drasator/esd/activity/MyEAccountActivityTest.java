/*
 * Exercises the e-account screens against StubServer: the account summary and its entries, top-up
 * through MobileSecurePayer in unpaid and paid modes, top-up record paging and retry, internal
 * letters being read and deleted, and the server's handling of payment notices. Tests change
 * server.state() before a screen loads. Some replace a server Action by name and always restore
 * the original in finally, so later tests see the real handler. tearDown resets
 * MobileSecurePayer's static paid switch, which would otherwise carry over into the next test. The
 * helpers at the end build a screen from the last started intent, render adapter rows and read
 * TextViews.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.pay.BaseHelper;
import com.drasator.esd.pay.MobileSecurePayer;
import com.drasator.esd.util.CaptchaGenerator;
import com.drasator.esd.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import esdserver.Action;
import esdserver.Request;
import esdserver.StubServer;

/**
 * My e-account: its figures and entries, top-up (unpaid and paid), top-up records and the
 * internal letters, through the screens and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyEAccountActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Logging in before any screen is built matters because the account screens request the
		// user's data on creation.
		server = TestSupport.server();
		TestSupport.login("zhangsan");
	}

	@After
	public void tearDown() {
		// The paid answer is static, so it is reset after every test, leaving unpaid as the
		// default for the next one.
		MobileSecurePayer.setAnswerPaid(false);
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void homeOpensTheAccountWhichShowsFundsAndCountAndOpensEveryEntry() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tile = home.findViewById(R.id.btn_account);
		// A raw down and up pair, as in MainActivityTest.tap, reaches the tile's touch handling.
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		final MyEAccountActivity account = next(home, MyEAccountActivity.class);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The balance text is the last field to fill, so waiting on it ensures the other
				// fields have loaded too.
				return text(account, R.id.tv_money).contains("80000.00");
			}
		});
		assertEquals("zhangsan", text(account, R.id.tv_username));
		assertEquals("VIP会员", text(account, R.id.tv_rank_desc));
		assertEquals("积分：3000分", text(account, R.id.tv_integral));
		assertEquals("e元：120.00", text(account, R.id.tv_e_money));
		assertEquals("可用余额：￥80000.00", text(account, R.id.tv_money));
		// The unread letter count from the server. It drops to 1 once a letter is read.
		assertEquals("2", text(account, R.id.tv_msg_count));

		int[] entries = { R.id.ll_e_bag, R.id.ll_account_fund, R.id.ll_invest_manage, R.id.ll_borrowing_manage,
				R.id.ll_security_center, R.id.ibtn_message, R.id.ll_settings, R.id.ll_auto_bag, R.id.ll_wealth_zone,
				R.id.ll_account, R.id.btn_top_up, R.id.btn_withdrawal };
		Class<?>[] screens = { MyEBagActivity.class, AccountFundActivity.class, InvestManageActivity.class,
				BorrowingManageActivity.class, SecurityCenterActivity.class, MyEAccountInternalLetterActivity.class,
				SettingsActivity.class, AutoBidActivity.class, WealthZoneActivity.class, AccountActivity.class,
				MyEAccountTopUpActivity.class, MyEAccountWithdrawalActivity.class };
		// entries[i] must start screens[i]. Some entries start their screen only after a server
		// answer, so each click waits for the intent.
		for (int i = 0; i < entries.length; i++) {
			account.findViewById(entries[i]).performClick();
			// the first of the entries that need the security states waits for Ajax_GetUserStatus
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					// peek leaves the intent in place for the assertion, and
					// getNextStartedActivity then consumes it, so the next iteration starts clean.
					return shadowOf(account).peekNextStartedActivity() != null;
				}
			});
			assertEquals(screens[i].getName(),
					shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void topUpUnpaidShowsThePaymentResultAndCreditsNothing() throws Exception {
		MyEAccountTopUpActivity topUp = openTopUp();
		topUp.findViewById(R.id.ll_payment_type).performClick(); // the bound cards
		assertEquals(TopUpPaymentTypeActivity.class.getName(),
				shadowOf(topUp).getNextStartedActivity().getComponent().getClassName());
		// The payer answers unpaid by default, and the screen shows the payer's cancel message
		// along with its status code.
		pay(topUp, "500");
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("用户中途取消支付，交易状态码:1006",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(topUp).getNextStartedActivity());
		// The order is still recorded, with status "2", while the balance stays at 80000.00.
		JSONObject order = last(server.state().getJSONArray("recharges"));
		assertEquals("500.00", order.getString("Money"));
		assertEquals("2", order.getString("Status"));
		assertEquals("80000.00", user().getString("Use_Money"));
	}

	@Test
	public void topUpPaidCreditsTheAccountAndOpensTheRecords() throws Exception {
		// In paid mode the payer reports success, so the flow goes on to credit the account.
		MobileSecurePayer.setAnswerPaid(true);
		MyEAccountTopUpActivity topUp = openTopUp();
		pay(topUp, "500");
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return shadowOf(topUp).peekNextStartedActivity() != null;
			}
		});
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(topUp.isFinishing());
		// 80000.00 plus the 500 top-up.
		assertEquals("80500.00", user().getString("Use_Money"));
		final TopUpRecordActivity records = next(topUp, TopUpRecordActivity.class);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return records.records.size() > 0;
			}
		});
		View row = records.recordAdapter.getView(0, null, records.recordListView);
		assertEquals("￥500.00", text(row, R.id.textView4));
		assertEquals("审核通过", text(row, R.id.textView5));
		// The records header total: the seeded 25000.00 plus this 500.00.
		assertEquals("￥25500.00", records.headerText1.getText().toString());
		// (?s) lets the pattern match across the lines of the fund log. It requires a top-up entry
		// dated today for ￥500.00.
		assertTrue(MyEAccountWithdrawalActivityTest.fundLog()
				.matches("(?s).*充值\\|" + StubServer.today() + "[^|]*\\|￥500.00\\|.*"));
	}

	@Test
	public void topUpRecordsPageAndAnEmptyFirstPageShowsRowsAfterARefresh() throws Exception {
		// Twelve older recharges added to the 2 seeded ones give 14 rows: 10 on page one and 4 on
		// page two.
		addRecharges(12);
		MyEAccountTopUpActivity topUp = openTopUp();
		topUp.findViewById(R.id.btn_top_up_record).performClick();
		final TopUpRecordActivity records = next(topUp, TopUpRecordActivity.class);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return records.records.size() == 10;
			}
		});
		// 25000.00 seeded plus 12 × 100.00 gives 26200.00.
		assertEquals("￥26200.00", records.headerText1.getText().toString());
		assertEquals("线下转账充值", text(records.recordAdapter.getView(0, null, records.recordListView), R.id.textView1));
		// Called directly with the next page index, so no scroll is needed.
		records.requestPage(records.pageIndex + 1); // what the scroll listener asks at the list's end
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return records.records.size() == 14;
			}
		});

		// The other login has no recharges, so its first page is empty.
		TestSupport.login("lisi");
		final TopUpRecordActivity empty = Robolectric.buildActivity(TopUpRecordActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return empty.noDataLayout.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, empty.pullListView.getVisibility());
		// A recharge for the second user (User_ID 1002) added after the empty load. Only a refresh
		// can bring it in.
		server.state().getJSONArray("recharges").put(new JSONObject().put("ID", "6999").put("User_ID", "1002")
				.put("no_order", "R6999").put("Money", "300.00").put("Factorage", "0.00").put("Remark", "网银充值")
				.put("Status", "1").put("CREATE_DATE", StubServer.now()));
		empty.pullListView.setRefreshing(false); // a pull: the list refreshes and calls its listener
		// Calls the listener directly, as a real pull would, after the line above has set the list
		// refreshing.
		empty.onRefresh(empty.pullListView);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return empty.records.size() == 1;
			}
		});
		assertEquals(View.VISIBLE, empty.pullListView.getVisibility());
		assertEquals(View.VISIBLE, empty.recordListView.getVisibility());
		assertEquals(View.GONE, empty.noDataLayout.getVisibility());
	}

	@Test
	public void lettersOpenOneMarkItReadAndTheAccountCountFollows() throws Exception {
		ActivityController<MyEAccountActivity> controller = Robolectric.buildActivity(MyEAccountActivity.class);
		final MyEAccountActivity account = controller.setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "2".equals(text(account, R.id.tv_msg_count));
			}
		});
		account.findViewById(R.id.ibtn_message).performClick();
		// Stopping the account screen lets restart() below act as a return to it, which reloads
		// the count.
		controller.pause().stop();
		final MyEAccountInternalLetterActivity letters = next(account, MyEAccountInternalLetterActivity.class);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return letters.letters.size() == 3;
			}
		});
		// Position 0 is the pull header. An unread letter's title carries the unread suffix, while
		// a read one keeps only a trailing space.
		assertEquals("平台活动上线 (未读)", text(row(letters.listView, 1), R.id.textView1));
		assertEquals("充值成功通知 ", text(row(letters.listView, 3), R.id.textView1));

		// Opening letter 8003 starts the details screen and, in the background, marks it read,
		// both in the list and on the server.
		click(letters.listView, 1);
		Intent details = shadowOf(letters).getNextStartedActivity();
		assertEquals("8003", details.getStringExtra("id"));
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "1".equals(letters.letters.get(0).getStatus());
			}
		});
		assertEquals("平台活动上线 ", text(row(letters.listView, 1), R.id.textView1));
		assertEquals("1", find("letters", "8003").getString("Status"));
		controller.restart().resume(); // back on my e-account (its receiver asked for the count too)
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "1".equals(text(account, R.id.tv_msg_count));
			}
		});

		// The details screen is built from the intent the list started, so it loads letter 8003.
		final MyEAccountInternalLetterDetailsActivity page = Robolectric
				.buildActivity(MyEAccountInternalLetterDetailsActivity.class, details).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return page.detailData != null;
			}
		});
		assertEquals("平台活动上线", page.detailData.getString("StationLetter.Title"));
		// The content is passed to the WebView as a javascript: URL that calls initContent with a
		// JSON object.
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:initContent({"));
	}

	@Test
	public void aLongPressOffersDeleteAndDoesNotOpenTheLetter() throws Exception {
		final MyEAccountInternalLetterActivity letters = Robolectric
				.buildActivity(MyEAccountInternalLetterActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return letters.letters.size() == 3;
			}
		});
		View row = letters.listView.getChildAt(1); // child 0 is the pull header
		// The middle of the first letter row, in list coordinates, relies on the layout done by
		// setup().
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		letters.listView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past the long-press timeout lets the long-press callback fire before the up event
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		letters.listView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No screen was started, so the long press took the place of the click.
		assertNull(shadowOf(letters).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除此信息", shadowOf(dialog).getMessage().toString());

		// Confirming the dialog deletes the letter: the server sets its Status to "2", and the
		// next letter moves up to position 1.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return letters.letters.size() == 2;
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", find("letters", "8003").getString("Status"));
		assertEquals("回款通知 (未读)", text(row(letters.listView, 1), R.id.textView1));
	}

	// ------------------------------------------------------------ rules and error paths

	@Test
	public void topUpChecksItsFieldsAndObeysTheServersSwitch() throws Exception {
		MyEAccountTopUpActivity topUp = openTopUp();
		// Each case gives the money, the captcha and the expected toast. They cover an empty
		// amount, an amount below the minimum, a missing captcha and a wrong captcha.
		String[][] cases = { { "", "", "请输入金额" }, { "50", "", "最低100.0元起充值" }, { "100", "", "请输入验证码" },
				{ "100", "0000x", "验证码错误" } };
		for (String[] c : cases) {
			((EditText) topUp.findViewById(R.id.et_money)).setText(c[0]);
			((EditText) topUp.findViewById(R.id.et_code)).setText(c[1]);
			topUp.findViewById(R.id.btn_ok).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Still only the 2 seeded orders, so none of the rejected attempts created a recharge.
		assertEquals(2, server.state().getJSONArray("recharges").length());

		// With the switch set to "0", a newly opened top-up screen shows the maintenance dialog,
		// and its positive button finishes the screen.
		server.state().getJSONObject("moneyConfig").put("App_RechargeSys", "0");
		final MyEAccountTopUpActivity closed = Robolectric.buildActivity(MyEAccountTopUpActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("充值系统维护中，请稍后再试", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(closed.isFinishing());
	}

	@Test
	public void aPaymentNoticeCreditsOnlyWhenSignedAndOnlyOnce() throws Exception {
		// An unpaid order of 5000.00 for the first user, which only a valid notice can credit.
		server.state().getJSONArray("recharges").put(new JSONObject().put("ID", "6003").put("User_ID", "1001")
				.put("no_order", "R6003").put("Money", "5000.00").put("Status", "0").put("CREATE_DATE", StubServer.now()));
		JSONObject notice = new JSONObject().put("no_order", "R6003").put("money_order", "5000.00")
				.put("result_pay", "SUCCESS");
		// An unsigned notice and then a wrongly signed one. Neither may change the order, which
		// the assertion below checks.
		notifyPayment(notice);
		notifyPayment(notice.put("sign", "0123456789abcdef"));
		assertEquals("0", find("recharges", "6003").getString("Status"));
		// The sign is the MD5 of the notice's parameters sorted by BaseHelper.sortParam. put()
		// changes the same object, so the notice now carries this sign.
		notifyPayment(notice.put("sign", Md5Util.md5Hex(BaseHelper.sortParam(notice))));
		// The same signed notice sent again must not credit twice: 80000.00 + 5000.00 gives
		// 85000.00, not 90000.00.
		notifyPayment(notice);
		final MyEAccountActivity account = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return text(account, R.id.tv_money).startsWith("可用余额：");
			}
		});
		assertEquals("可用余额：￥85000.00", text(account, R.id.tv_money));
	}

	/** Posts a payment notice as the payment service does, to the order's notify_url. */
	private void notifyPayment(JSONObject notice) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
				+ "Phoneapp/Ajax_RechargeNotify").openConnection();
		connection.setDoOutput(true);
		// The body is form-encoded as SendMsg with the notice's JSON, URL-encoded as UTF-8.
		connection.getOutputStream().write(("SendMsg=" + URLEncoder.encode(notice.toString(), "UTF-8")).getBytes("UTF-8"));
		// The server answers 200 even for rejected notices, so the outcome is checked in the
		// state, not here.
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	@Test
	public void aFailedNextRecordPageIsRetriedFromTheFooter() throws Exception {
		addRecharges(12);
		String name = "Ajax_UserRecharge";
		final Action original = server.action(name);
		final AtomicInteger failures = new AtomicInteger();
		server.register(name, new Action() {
			@Override
			public Object handle(Request r) throws Exception {
				// getAndIncrement returns 0 only on the first request for page 2, so exactly that
				// request fails and the retry passes through to the original action.
				if (r.get("pageindex").equals("2") && failures.getAndIncrement() == 0) {
					throw new IllegalStateException("down");
				}
				return original.handle(r);
			}
		});
		try {
			final TopUpRecordActivity records = Robolectric.buildActivity(TopUpRecordActivity.class).setup().get();
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return records.records.size() == 10;
				}
			});
			// The figures (first 0, 12 visible, 12 in total) put the last item on screen, so the
			// listener asks for page 2.
			new TopUpRecordScrollListener(records).onScroll(records.recordListView, 0, 12, 12); // at the end
			final View retry = records.loadMoreFooter.findViewById(R.id.ll_reload);
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return retry.getVisibility() == View.VISIBLE;
				}
			});
			// The reload button repeats the failed request, which now succeeds and brings the list
			// to 14 rows.
			records.loadMoreFooter.findViewById(R.id.btn_reload).performClick();
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return records.records.size() == 14;
				}
			});
		} finally {
			// Restores the real action even when an assertion fails, so later tests see the
			// original handler.
			server.register(name, original);
		}
	}

	@Test
	public void aNextRecordPageTheServerRefusesIsAskedForOnce() throws Exception {
		addRecharges(12);
		String name = "Ajax_UserRecharge";
		final Action original = server.action(name);
		final AtomicInteger secondPages = new AtomicInteger();
		server.register(name, new Action() {
			@Override
			public Object handle(Request r) throws Exception {
				// Counts every page 2 request, so the test can prove a refused page is asked for
				// only once.
				if (r.get("pageindex").equals("2")) {
					secondPages.incrementAndGet();
				}
				return original.handle(r);
			}
		});
		try {
			final TopUpRecordActivity records = Robolectric.buildActivity(TopUpRecordActivity.class).setup().get();
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return records.records.size() == 10;
				}
			});
			// Changing the Guid on the server makes it refuse the client's next request.
			user().put("Guid", "ended"); // the session ends on the server
			AccountLogsTest.scrollToEnd(records);
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return secondPages.get() > 0 && ShadowToast.getTextOfLatestToast() != null;
				}
			});
			AccountLogsTest.scrollToEnd(records); // the user keeps scrolling at the end
			TestSupport.settle();
			// One request only: scrolling again at the end does not ask again for a page the
			// server refused, and the list keeps its 10 rows.
			assertEquals(1, secondPages.get());
			assertEquals(10, records.records.size());
		} finally {
			server.register(name, original);
		}
	}

	@Test
	public void theLetterCountAsksOnceWhenTheServerFailsAndABadLoginClosesTheAccount() throws Exception {
		String name = "Ajax_NewerTaskAndStationLatterCount";
		Action original = server.action(name);
		final AtomicInteger calls = new AtomicInteger();
		server.register(name, new Action() {
			@Override
			public Object handle(Request r) throws Exception {
				// Every call is counted, and every call fails.
				calls.incrementAndGet();
				throw new IllegalStateException("down");
			}
		});
		try {
			ActivityController<MyEAccountActivity> controller = Robolectric.buildActivity(MyEAccountActivity.class);
			final MyEAccountActivity account = controller.setup().get();
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return text(account, R.id.tv_money).contains("80000.00") && calls.get() > 0;
				}
			});
			// About 500 ms of idling, so that any repeated request would have time to arrive
			// before the count is checked.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(1, calls.get());
			// After the failure the message count stays hidden.
			assertEquals(View.GONE, account.findViewById(R.id.tv_msg_count).getVisibility());
		} finally {
			server.register(name, original);
		}

		// A Guid the server does not hold, so the account screen's first request is refused and
		// the screen finishes with a toast.
		TestSupport.login("zhangsan").setGuid("0000");
		final MyEAccountActivity stale = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return stale.isFinishing();
			}
		});
		assertEquals("用户未登录或登录已过期", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------ steps

	private MyEAccountActivity openAccount() throws Exception {
		// Returns only once the balance shows 80000.00, that is, after the account data has
		// loaded.
		final MyEAccountActivity account = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return text(account, R.id.tv_money).contains("80000.00");
			}
		});
		return account;
	}

	private MyEAccountTopUpActivity openTopUp() throws Exception {
		final MyEAccountActivity account = openAccount();
		// The top-up button may start its screen only after a server answer, hence the wait for
		// the intent.
		account.findViewById(R.id.btn_top_up).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return shadowOf(account).peekNextStartedActivity() != null;
			}
		});
		final MyEAccountTopUpActivity topUp = next(account, MyEAccountTopUpActivity.class);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The hint is set from the server's money settings, so matching it shows the
				// top-up screen has finished loading.
				return "最低100元起充值".equals(String.valueOf(topUp.moneyEdit.getHint()));
			}
		});
		return topUp;
	}

	private void pay(MyEAccountTopUpActivity topUp, String money) {
		((EditText) topUp.findViewById(R.id.et_money)).setText(money);
		((EditText) topUp.findViewById(R.id.et_code)).setText(CaptchaGenerator.getInstance().getCode());
		topUp.findViewById(R.id.btn_ok).performClick();
	}

	/** n paid recharges of 100.00 for zhangsan, older than the ones in data.json. */
	private void addRecharges(int n) throws Exception {
		JSONArray recharges = server.state().getJSONArray("recharges");
		for (int i = 0; i < n; i++) {
			// IDs 6910 to 6921 for n = 12, dated 40+i days back, so these sort after the seeded
			// recharges.
			recharges.put(new JSONObject().put("ID", "69" + (10 + i)).put("User_ID", "1001").put("no_order", "x" + i)
					.put("Money", "100.00").put("Factorage", "0.00").put("Remark", "网银充值").put("Status", "1")
					.put("CREATE_DATE", StubServer.day(-40 - i) + " 10:00:00"));
		}
	}

	private JSONObject user() throws Exception {
		// The first user in the state, the one whose Use_Money the top-up tests read as the
		// logged-in balance.
		return server.state().getJSONArray("users").getJSONObject(0);
	}

	/**
	 * A linear scan by the "ID" string that returns null when nothing matches. getString throws if
	 * a row lacks ID.
	 */
	private JSONObject find(String key, String id) throws Exception {
		JSONArray rows = server.state().getJSONArray(key);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("ID").equals(id)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * An empty array throws, because the index becomes -1.
	 */
	private static JSONObject last(JSONArray rows) throws Exception {
		return rows.getJSONObject(rows.length() - 1);
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The message marks the case where nothing was started, which would otherwise fail on the
		// null intent below.
		assertNotNull("nothing started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The row the list shows at that position (position 0 is the pull header). */
	static View row(ListView list, int position) {
		// Each call builds a new row view, since convertView is null.
		return list.getAdapter().getView(position, null, list);
	}

	static void click(ListView list, int position) {
		// Passes the freshly built row and the adapter's own id, the same arguments a real tap on
		// that row would send.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/**
	 * Throws if the id is absent or is not a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
