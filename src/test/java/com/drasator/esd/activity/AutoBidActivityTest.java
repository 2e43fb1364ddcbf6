package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.domain.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * Auto-bid's master settings: opening it from my e-account, the first-time setup, altering and
 * cancelling, viewing a rule and the rules page.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBidActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	private JSONObject serverUser(String name) throws Exception {
		JSONArray users = server.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("User_Name").equals(name)) {
				return users.getJSONObject(i);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Logged in, with the VIP status the account screen loads before my e-account opens. */
	private UserInfo login(String name) throws Exception {
		UserInfo user = TestSupport.login(name);
		user.setVIPStatus(serverUser(name).getString("VIP_Status"));
		return user;
	}

	/** Taps "自动投标" on my e-account; returns the intent it starts, or null. */
	private Intent tapAutoBid() throws Exception {
		final MyEAccountActivity account = Robolectric.buildActivity(MyEAccountActivity.class).setup().get();
		account.findViewById(R.id.ll_auto_bag).performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BaseApplication.getInstance().userInfo.getSecurityCenter() != null
						&& !account.loadingDialog.isShowing();
			}
		});
		return shadowOf(account).getNextStartedActivity();
	}

	private AutoBidActivity open(Intent intent) throws Exception {
		final AutoBidActivity activity = Robolectric.buildActivity(AutoBidActivity.class, intent).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !activity.progressDialog.isShowing();
			}
		});
		return activity;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String ruleRow(View fragmentView, int index) {
		ViewGroup row = (ViewGroup) ((ViewGroup) fragmentView.findViewById(R.id.ll_bid_rules)).getChildAt(index);
		return text(row, R.id.tv_title) + " " + text(row, R.id.tv_state);
	}

	@Test
	public void autoBidOpensFromMyAccountInViewModeOrAsTheFirstTimeForm() throws Exception {
		login("zhangsan");
		Intent intent = tapAutoBid();
		assertEquals(AutoBidActivity.class.getName(), intent.getComponent().getClassName());
		AutoBidActivity activity = open(intent);
		assertTrue(activity.fragmentFirst.isHidden());
		assertFalse(activity.fragmentFourth.isHidden());
		View view = activity.fragmentFourth.getView();
		assertEquals("￥5000.00", text(view, R.id.tv_everyday_invest_sum));
		assertEquals("￥1000.00", text(view, R.id.tv_reserved_money));
		assertEquals("2015-01-01 至 不限", text(view, R.id.tv_date_limit));
		assertEquals("您当前排名1位", text(view, R.id.tv_rank));
		assertEquals(2, ((ViewGroup) view.findViewById(R.id.ll_bid_rules)).getChildCount());
		assertEquals("投标规则1 已开启", ruleRow(view, 0));
		assertEquals("投标规则2 已关闭", ruleRow(view, 1));
		assertTrue(text(view, R.id.tv_rule).startsWith("自动投标按开启的先后排队"));
		assertTrue(activity.switchAutoBid.isChecked());
		assertEquals(View.VISIBLE, activity.btnAlter.getVisibility());

		// lisi (honour member) has set nothing up yet: the description, and the switch opens the form.
		login("lisi");
		activity = open(tapAutoBid());
		assertFalse(activity.fragmentFirst.isHidden());
		assertTrue(activity.fragmentFourth.isHidden());
		activity.switchAutoBid.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.fragmentSecond.isHidden());
		view = activity.fragmentSecond.getView();
		assertEquals("您可以添加3条自动投标规则。点击可查看自动投标规则　", text(view, R.id.tv_invest_rule_illustrate));
		assertEquals(0, ((ViewGroup) view.findViewById(R.id.ll_bid_rules)).getChildCount());
	}
}
