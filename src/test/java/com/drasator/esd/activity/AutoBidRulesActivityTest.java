package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/** Auto-bid rules: adding one, altering one from either settings form, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class AutoBidRulesActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AutoBidActivity openAutoBid(String user) throws Exception {
		TestSupport.login(user);
		final AutoBidActivity activity = Robolectric.buildActivity(AutoBidActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AutoBidActivity.class)).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !activity.progressDialog.isShowing();
			}
		});
		return activity;
	}

	/** The alter form (zhangsan) or the first-time form (lisi), shown. */
	private static View form(AutoBidActivity activity) {
		if (activity.autoBid != null) {
			activity.findViewById(R.id.btn_alter).performClick();
			idle();
			return activity.fragmentThird.getView();
		}
		activity.switchAutoBid.performClick();
		idle();
		return activity.fragmentSecond.getView();
	}

	/** Opens the rules screen the tapped view starts, once its request is answered. */
	private static AutoBidRulesActivity openRules(AutoBidActivity activity, View tapped) throws Exception {
		tapped.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AutoBidRulesActivity.class.getName(), intent.getComponent().getClassName());
		AutoBidRulesActivity rules = Robolectric.buildActivity(AutoBidRulesActivity.class, intent).setup().get();
		final android.app.Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		return rules;
	}

	private static View row(View form, int index) {
		return ((ViewGroup) form.findViewById(R.id.ll_bid_rules)).getChildAt(index);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the row and picks the item of the list it opens. */
	private static void choose(Activity activity, int id, int item) {
		activity.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void submit(final AutoBidRulesActivity rules, String message) throws Exception {
		rules.findViewById(R.id.btn_ok).performClick();
		final String[] toast = { message };
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast[0].equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private JSONObject serverRule(String id) throws Exception {
		JSONArray rules = server.state().getJSONArray("autoTenderRules");
		for (int i = 0; i < rules.length(); i++) {
			if (rules.getJSONObject(i).getString("ID").equals(id)) {
				return rules.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void addARuleUpToTheLimit() throws Exception {
		AutoBidActivity activity = openAutoBid("zhangsan");
		View form = form(activity);
		AutoBidRulesActivity rules = openRules(activity, form.findViewById(R.id.ll_auto_bid_rule_add));
		choose(rules, R.id.ll_money_limit, 0);
		type(rules, R.id.et_money_max, "3000");
		type(rules, R.id.et_money_invest_sum, "200");
		choose(rules, R.id.ll_relation_type, 2);
		choose(rules, R.id.ll_integrity_level, 1);
		choose(rules, R.id.ll_repayment_type, 2);
		choose(rules, R.id.btn_date_start, 0);
		choose(rules, R.id.btn_date_end, 12);
		type(rules, R.id.et_earnings_start, "9");
		type(rules, R.id.et_earnings_end, "20");
		rules.findViewById(R.id.ll_bid_type_limit).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		idle();
		shadowOf(types).clickOnItem(1);
		types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("信用标、抵押标、净值标", text(rules, R.id.tv_bid_type_limit));
		rules.findViewById(R.id.switch1).performClick();
		type(rules, R.id.et_trade_password, "654321");
		submit(rules, "投标规则保存成功");
		assertTrue(rules.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rules).getResultCode());

		shadowOf(activity).receiveResult(rules.getIntent(), Activity.RESULT_OK, null);
		assertEquals(3, ((ViewGroup) form.findViewById(R.id.ll_bid_rules)).getChildCount());
		assertEquals("已开启", ((TextView) row(form, 2).findViewById(R.id.tv_state)).getText().toString());
		form.findViewById(R.id.ll_auto_bid_rule_add).performClick();
		assertEquals("您的投标规则已达上限", ShadowToast.getTextOfLatestToast());

		// The new rule reads back as it was chosen.
		JSONObject saved = serverRule("905");
		assertEquals("0", saved.getString("BorrowLimit_Start"));
		assertEquals("1,3,4", saved.getString("Borrow_Type"));
		activity = openAutoBid("zhangsan");
		rules = openRules(activity, row(activity.fragmentFourth.getView(), 2));
		assertEquals("查看投标规则3", text(rules, R.id.tv_title));
		assertEquals("3000", text(rules, R.id.tv_money_max));
		assertEquals("黑名单以外", text(rules, R.id.tv_relation_type));
		assertEquals("无限制", text(rules, R.id.tv_overdue_number));
		assertEquals("A级", text(rules, R.id.tv_integrity_level));
		assertEquals("不限 至 12个月", text(rules, R.id.tv_date_limit));
		assertEquals("信用标、抵押标、净值标", text(rules, R.id.tv_bid_type_limit));
	}

	@Test
	public void alterTheTappedRuleFromTheAlterForm() throws Exception {
		AutoBidActivity activity = openAutoBid("zhangsan");
		UserInfo user = com.drasator.esd.BaseApplication.getInstance().userInfo;
		AutoBidRulesActivity rules = openRules(activity, row(form(activity), 1));
		assertEquals("修改投标规则2", text(rules, R.id.tv_title));
		assertEquals("按照所投标的百分比", text(rules, R.id.tv_money_limit));
		assertEquals("20", text(rules, R.id.et_money_max));
		assertEquals(View.VISIBLE, rules.findViewById(R.id.tv_sign).getVisibility());
		assertEquals("白名单以内", text(rules, R.id.tv_relation_type));
		assertEquals("B级", text(rules, R.id.tv_integrity_level));
		assertEquals("天到期还本息", text(rules, R.id.tv_repayment_mode));
		assertEquals("不限", text(rules, R.id.btn_date_start));
		assertEquals("30天", text(rules, R.id.btn_date_end));
		assertEquals("净值标", text(rules, R.id.tv_bid_type_limit));
		assertEquals("", text(rules, R.id.et_money_invest_sum));
		type(rules, R.id.et_money_invest_sum, "100");
		choose(rules, R.id.btn_date_end, 15);
		type(rules, R.id.et_earnings_end, "20");
		type(rules, R.id.et_trade_password, "654321");
		submit(rules, "投标规则保存成功");
		assertEquals(Activity.RESULT_OK, shadowOf(rules).getResultCode());
		assertEquals("902", user.bidRuleList.get(1).getId());
		assertEquals("2", user.bidRuleList.get(1).getFlag());
		assertEquals("901", user.bidRuleList.get(0).getId());

		JSONObject saved = serverRule("902");
		assertEquals("15", saved.getString("BorrowLimit_Stop"));
		assertEquals("20", saved.getString("Profit_Stop"));
		rules = openRules(activity, row(activity.fragmentThird.getView(), 1));
		assertEquals("不限", text(rules, R.id.btn_date_start));
		assertEquals("15天", text(rules, R.id.btn_date_end));
	}

	@Test
	public void alterTheTappedRuleFromTheFirstTimeForm() throws Exception {
		AutoBidActivity activity = openAutoBid("lisi");
		UserInfo user = com.drasator.esd.BaseApplication.getInstance().userInfo;
		AutoBidRulesActivity rules = openRules(activity, row(form(activity), 1));
		assertEquals("修改投标规则2", text(rules, R.id.tv_title));
		assertEquals("限制最高投资金额", text(rules, R.id.tv_money_limit));
		assertEquals("1个月", text(rules, R.id.btn_date_start));
		choose(rules, R.id.btn_date_start, 0);
		type(rules, R.id.et_money_invest_sum, "100");
		type(rules, R.id.et_trade_password, "654321");
		submit(rules, "投标规则保存成功");
		assertEquals("904", user.bidRuleList.get(1).getId());
		assertEquals("2", user.bidRuleList.get(1).getFlag());
		assertEquals("903", user.bidRuleList.get(0).getId());
		assertEquals("1", user.bidRuleList.get(0).getFlag());
		assertEquals("0", serverRule("904").getString("BorrowLimit_Start"));
	}
}
