/*
 * Drives the e-bag screen against the replacement server: paging of the award list, filtering it
 * by type with the spinner, and receiving and using awards. After each tap, the server's state is
 * read back to check what the tap changed. The row helpers and the paging scenario come from
 * AccountLogsTest, and signIn puts the first user on the application before each screen starts.
 */
package com.drasator.esd.activity;

import static com.drasator.esd.activity.AccountLogsTest.awaitRows;
import static com.drasator.esd.activity.AccountLogsTest.list;
import static com.drasator.esd.activity.AccountLogsTest.nextPageFailsRetriesAndEnds;
import static com.drasator.esd.activity.AccountLogsTest.row;
import static com.drasator.esd.activity.AccountLogsTest.rows;
import static com.drasator.esd.activity.AccountOverviewTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.util.CaptchaGenerator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import esdserver.StubServer;

/** The e-bag: its awards by type and page, receiving an award, and using an experience ticket. */
@RunWith(RobolectricTestRunner.class)
public class AccountEBagTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	@After
	public void tearDown() {
		// Restores the server address in case a test stopped while the address pointed at the
		// failing path.
		System.setProperty("esd.server", server.baseUrl());
	}

	/** Taps the button of the row at that position and waits for the toast the reply gives. */
	private static void tapRowButton(MyEBagActivity bag, int position, final String toast) throws Exception {
		// Clearing toasts first keeps an equal toast from an earlier tap from ending the wait at
		// once.
		ShadowToast.reset();
		// The adapter builds the row afresh rather than the test taking it from the list, so the
		// click reaches whatever listener getView sets on the button for the row's current data.
		rows(bag).getView(position, null, list(bag)).findViewById(R.id.btn_exchange).performClick();
		// A null toast means there is nothing to wait for, as when using a ticket that already has
		// its code opens the next screen.
		if (toast != null) {
			TestSupport.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return toast.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
	}

	/** Lets the screen lay out (the spinner reports a selection with its laid-out row). */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private JSONObject award(String id) throws Exception {
		// Reads server.state() afresh on each pass, so it sees what the app's requests have
		// changed. An unknown id fails the test and names that id.
		for (int i = 0; i < server.state().getJSONArray("newerTaskAwards").length(); i++) {
			if (server.state().getJSONArray("newerTaskAwards").getJSONObject(i).getString("ID").equals(id)) {
				return server.state().getJSONArray("newerTaskAwards").getJSONObject(i);
			}
		}
		throw new AssertionError(id);
	}

	@Test
	public void awardsPageByTypeAndRetry() throws Exception {
		signIn(server);
		final MyEBagActivity bag = Robolectric.buildActivity(MyEBagActivity.class).setup().get();
		// Ten rows on the first page and eleven in all, so the next page holds one row.
		nextPageFailsRetriesAndEnds(server, bag, 10, 11);
		assertEquals("￥10.00|10元现金红包|类型：现金红包|来源：注册奖励|领取状态：未领取|使用状态：未使用|领取|", row(bag, 0));

		final Spinner types = (Spinner) bag.findViewById(R.id.spinner1);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The spinner's adapter may not be set yet when the screen starts, so the wait
				// checks for null before counting its four entries.
				return types.getAdapter() != null && types.getAdapter().getCount() == 4;
			}
		});
		assertEquals("所有类型", types.getAdapter().getItem(0));
		settle();
		// Passing false selects without animation. The settle before and after lets the spinner
		// lay out, so it reports the selection and the list follows the chosen type.
		types.setSelection(2, false);
		settle();
		awaitRows(bag, 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(row(bag, i), row(bag, i).contains("类型：体验券|"));
		}
		types.setSelection(0, false);
		settle();
		// Choosing all types again brings back the first page of ten rows.
		awaitRows(bag, 10);
	}

	@Test
	public void receiveAnAwardAndUseAnExperienceTicket() throws Exception {
		UserInfo user = signIn(server);
		MyEBagActivity bag = Robolectric.buildActivity(MyEBagActivity.class).setup().get();
		awaitRows(bag, 10);

		// the ticket in the second row is received: it can then be used
		tapRowButton(bag, 1, "领取成功");
		assertTrue(row(bag, 1), row(bag, 1).endsWith("领取状态：已领取|使用状态：未使用|使用|"));
		assertEquals("0", award("5002").getString("Use_Status"));
		// a cash award is received and used at once: its worth goes to the balance
		tapRowButton(bag, 0, "领取成功");
		assertEquals("￥10.00|10元现金红包|类型：现金红包|来源：注册奖励|领取状态：已领取|使用状态：已使用|", row(bag, 0));
		// The ¥10.00 cash award raises the balance by 10, to 80010.00, both on the signed-in user
		// and in the server's users data.
		assertEquals("80010.00", user.getUseMoney());
		assertEquals("80010.00", server.state().getJSONArray("users").getJSONObject(0).getString("Use_Money"));
		// an e元 award goes to the e元
		tapRowButton(bag, 2, "领取成功");
		assertEquals("140.00", user.geteMoney());

		// using the ticket gets its code, then opens the exchange screen with it
		tapRowButton(bag, 1, "体验券口令已生成");
		String code = award("5002").getString("Code");
		assertTrue(code, code.startsWith("NT5002"));
		tapRowButton(bag, 3, "领取成功");
		// The second tap on the same row, now that the ticket has its code, opens the exchange
		// screen instead of showing a toast.
		tapRowButton(bag, 1, null);
		Intent open = shadowOf(bag).getNextStartedActivity();
		assertEquals(ExperienceVoucherExchangeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(code, open.getStringExtra("code"));

		ExperienceVoucherExchangeActivity voucher = Robolectric.buildActivity(ExperienceVoucherExchangeActivity.class, open)
				.setup().get();
		EditText captcha = (EditText) voucher.findViewById(R.id.et_code);
		voucher.findViewById(R.id.btn_exchange).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Appending "x" makes the entry differ from the current captcha, so only the wrong-captcha
		// check can answer.
		captcha.setText(CaptchaGenerator.getInstance().getCode() + "x");
		voucher.findViewById(R.id.btn_exchange).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		captcha.setText(CaptchaGenerator.getInstance().getCode());
		voucher.findViewById(R.id.btn_exchange).performClick();
		final ExperienceVoucherExchangeActivity screen = voucher;
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(voucher).getResultCode());
		assertEquals("81015.00", user.getUseMoney());
		assertEquals("1", award("5002").getString("Use_Status"));

		// Hands the exchange screen's OK result to the e-bag; the rows are read after that.
		shadowOf(bag).receiveResult(open, Activity.RESULT_OK, null);
		assertTrue(row(bag, 1), row(bag, 1).endsWith("领取状态：已领取|使用状态：已使用|"));
		assertTrue(row(bag, 5), row(bag, 5).endsWith("领取状态：未领取|使用状态：未使用|领取|"));
	}
}
