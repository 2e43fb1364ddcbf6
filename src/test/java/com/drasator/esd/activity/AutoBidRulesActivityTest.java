/*
 * Exercises the rule editor reached from the auto-bid settings forms, using the stub server's
 * autoTenderRules and autoTenderOptions as the record of what was saved. form() opens the alter or
 * first-time form depending on whether the user already has settings, and openRules taps a row or
 * the add button, builds the started activity and waits for its loading dialog. choose and type
 * fill fields, submit taps OK and waits for the reply's toast, and the saved rule is then read
 * back from the server by id. The result is handed to the settings screen by hand with
 * receiveResult, because the two activities are built separately.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/** Auto-bid rules: adding one, altering one from either settings form, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class AutoBidRulesActivityTest {

	/**
	 * Set before every test; one test edits its autoTenderOptions to change the rule limit.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Unlike the settings test, no VIP status is copied, because the activity is built directly
	 * and not reached through my e-account.
	 */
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
		// A non-null autoBid means saved settings exist, so the alter button opens the third
		// fragment; otherwise the switch opens the first-time form in the second.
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
		// The latest dialog right after setup is taken as the rules screen's loading dialog, and
		// the wait ends when it closes.
		final Dialog loading = ShadowDialog.getLatestDialog();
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
		// Picks the list item by position; the idle lets the choice be written into the row before
		// the next step.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void submit(final AutoBidRulesActivity rules, String message) throws Exception {
		rules.findViewById(R.id.btn_ok).performClick();
		final String[] toast = { message };
		// Waits because the save reply, whether success or a refused password, arrives
		// asynchronously.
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
		// Returns null for an unknown id.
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
		// Relation item 2 reads back as 黑名单以外, integrity item 1 as A级, and end period item 12
		// under repayment item 2 as 12个月.
		choose(rules, R.id.ll_relation_type, 2);
		choose(rules, R.id.ll_integrity_level, 1);
		choose(rules, R.id.ll_repayment_type, 2);
		// Start item 0 is saved as BorrowLimit_Start "0" and reads back as 不限.
		choose(rules, R.id.btn_date_start, 0);
		choose(rules, R.id.btn_date_end, 12);
		type(rules, R.id.et_earnings_start, "9");
		type(rules, R.id.et_earnings_end, "20");
		rules.findViewById(R.id.ll_bid_type_limit).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		idle();
		// Ticking item 1 and confirming leaves three types, shown joined by 、 and saved as
		// Borrow_Type "1,3,4".
		shadowOf(types).clickOnItem(1);
		types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("信用标、抵押标、净值标", text(rules, R.id.tv_bid_type_limit));
		// Toggling the rule's switch makes the new row read 已开启 on the form.
		rules.findViewById(R.id.switch1).performClick();
		type(rules, R.id.et_trade_password, "654321");
		submit(rules, "投标规则保存成功");
		assertTrue(rules.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rules).getResultCode());

		// Returns the rules screen's result to the settings screen, which then shows a third row.
		shadowOf(activity).receiveResult(rules.getIntent(), Activity.RESULT_OK, null);
		assertEquals(3, ((ViewGroup) form.findViewById(R.id.ll_bid_rules)).getChildCount());
		assertEquals("已开启", ((TextView) row(form, 2).findViewById(R.id.tv_state)).getText().toString());
		form.findViewById(R.id.ll_auto_bid_rule_add).performClick();
		// With three rules the add button refuses on the client with a toast and opens nothing.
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
		// The overdue count was never chosen, so it reads back as 无限制.
		assertEquals("无限制", text(rules, R.id.tv_overdue_number));
		assertEquals("A级", text(rules, R.id.tv_integrity_level));
		assertEquals("不限 至 12个月", text(rules, R.id.tv_date_limit));
		assertEquals("信用标、抵押标、净值标", text(rules, R.id.tv_bid_type_limit));
	}

	@Test
	public void alterTheTappedRuleFromTheAlterForm() throws Exception {
		AutoBidActivity activity = openAutoBid("zhangsan");
		UserInfo user = BaseApplication.getInstance().userInfo;
		// A row tapped in the alter form opens the rule with a 修改 title and its saved values
		// filled in.
		AutoBidRulesActivity rules = openRules(activity, row(form(activity), 1));
		assertEquals("修改投标规则2", text(rules, R.id.tv_title));
		assertEquals("按照所投标的百分比", text(rules, R.id.tv_money_limit));
		assertEquals("20", text(rules, R.id.et_money_max));
		// The percentage mode shows the sign next to the maximum, so 20 stands for the 20% shown
		// in view mode.
		assertEquals(View.VISIBLE, rules.findViewById(R.id.tv_sign).getVisibility());
		assertEquals("白名单以内", text(rules, R.id.tv_relation_type));
		assertEquals("B级", text(rules, R.id.tv_integrity_level));
		assertEquals("天到期还本息", text(rules, R.id.tv_repayment_mode));
		assertEquals("不限", text(rules, R.id.btn_date_start));
		assertEquals("30天", text(rules, R.id.btn_date_end));
		assertEquals("净值标", text(rules, R.id.tv_bid_type_limit));
		// This rule's invest-sum field is empty in the editor although view mode shows 不限 for it;
		// the form requires a value before saving.
		assertEquals("", text(rules, R.id.et_money_invest_sum));
		type(rules, R.id.et_money_invest_sum, "100");
		// Under the days repayment mode, end item 15 is saved as BorrowLimit_Stop "15" and reads
		// back as 15天.
		choose(rules, R.id.btn_date_end, 15);
		type(rules, R.id.et_earnings_end, "20");
		type(rules, R.id.et_trade_password, "654321");
		submit(rules, "投标规则保存成功");
		assertEquals(Activity.RESULT_OK, shadowOf(rules).getResultCode());
		// The edited rule keeps its id and its place in the in-memory list with flag "2", and the
		// other rule stays first.
		assertEquals("902", user.bidRuleList.get(1).getId());
		assertEquals("2", user.bidRuleList.get(1).getFlag());
		assertEquals("901", user.bidRuleList.get(0).getId());

		JSONObject saved = serverRule("902");
		assertEquals("15", saved.getString("BorrowLimit_Stop"));
		assertEquals("20", saved.getString("Profit_Stop"));
		// Reopening the same row reads the updated period from the server.
		rules = openRules(activity, row(activity.fragmentThird.getView(), 1));
		assertEquals("不限", text(rules, R.id.btn_date_start));
		assertEquals("15天", text(rules, R.id.btn_date_end));
	}

	@Test
	public void alterTheTappedRuleFromTheFirstTimeForm() throws Exception {
		AutoBidActivity activity = openAutoBid("lisi");
		UserInfo user = BaseApplication.getInstance().userInfo;
		AutoBidRulesActivity rules = openRules(activity, row(form(activity), 1));
		assertEquals("修改投标规则2", text(rules, R.id.tv_title));
		assertEquals("限制最高投资金额", text(rules, R.id.tv_money_limit));
		assertEquals("1个月", text(rules, R.id.btn_date_start));
		// Start item 0 is saved as BorrowLimit_Start "0", replacing this rule's 1个月.
		choose(rules, R.id.btn_date_start, 0);
		type(rules, R.id.et_money_invest_sum, "100");
		type(rules, R.id.et_trade_password, "654321");
		submit(rules, "投标规则保存成功");
		assertEquals("904", user.bidRuleList.get(1).getId());
		assertEquals("2", user.bidRuleList.get(1).getFlag());
		assertEquals("903", user.bidRuleList.get(0).getId());
		// The rule not edited keeps flag "1", while the edited one gets "2".
		assertEquals("1", user.bidRuleList.get(0).getFlag());
		assertEquals("0", serverRule("904").getString("BorrowLimit_Start"));
	}

	private static void expect(AutoBidRulesActivity rules, String message) {
		// The checks run on the client, so the toast is read at once without waiting.
		rules.findViewById(R.id.btn_ok).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRuleFormChecksEachChoiceAndTheServerItsLimitAndPassword() throws Exception {
		// With the limit lowered to 2, lisi's two rules already fill it and the add button
		// refuses; the limit is put back to 3 before zhangsan's part.
		server.state().getJSONObject("autoTenderOptions").put("AutoTenderUserRuleSet", 2);
		AutoBidActivity activity = openAutoBid("lisi");
		View form = form(activity);
		form.findViewById(R.id.ll_auto_bid_rule_add).performClick();
		assertEquals("投标规则已达上限", ShadowToast.getTextOfLatestToast());
		server.state().getJSONObject("autoTenderOptions").put("AutoTenderUserRuleSet", 3);

		activity = openAutoBid("zhangsan");
		AutoBidRulesActivity rules = openRules(activity, form(activity).findViewById(R.id.ll_auto_bid_rule_add));
		// The checks run in form order, and each press reports only the first field still missing.
		expect(rules, "请选择金额限制");
		choose(rules, R.id.ll_money_limit, 2);
		assertEquals(View.VISIBLE, rules.findViewById(R.id.tv_sign).getVisibility());
		// Picking the percentage mode adds the maximum-percentage checks: first empty, then zero.
		expect(rules, "请输入限制最高百分比");
		type(rules, R.id.et_money_max, "0");
		expect(rules, "限制最高百分比不能为0");
		type(rules, R.id.et_money_max, "30");
		expect(rules, "请填写标可投金额");
		type(rules, R.id.et_money_invest_sum, "100");
		expect(rules, "请选择关系类型");
		choose(rules, R.id.ll_relation_type, 0);
		expect(rules, "请选择诚信等级");
		choose(rules, R.id.ll_integrity_level, 0);
		expect(rules, "请选择还款方式");
		rules.findViewById(R.id.btn_date_start).performClick();
		// The start period can't be opened before a repayment mode is chosen, because its list
		// depends on that mode.
		assertEquals("请先选择还款方式", ShadowToast.getTextOfLatestToast());
		choose(rules, R.id.ll_repayment_type, 1);
		expect(rules, "请选择开始时间");
		choose(rules, R.id.btn_date_start, 3);
		// Under repayment item 1, start item 3 is shown as 3天.
		assertEquals("3天", text(rules, R.id.btn_date_start));
		expect(rules, "请选择结束时间");
		choose(rules, R.id.btn_date_end, 0);
		type(rules, R.id.et_earnings_start, "8");
		// Only the lower yield is filled, so the yield check still fails.
		expect(rules, "请选择综合年收益");
		type(rules, R.id.et_earnings_end, "12");
		expect(rules, "请选择标类型限制");
		rules.findViewById(R.id.ll_bid_type_limit).performClick();
		// Confirming the type dialog as it opens, with nothing ticked, is enough for the bid-type
		// check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		expect(rules, "请输入交易密码");

		// A new repayment mode clears both periods; all balance hides the amount.
		choose(rules, R.id.ll_repayment_type, 0);
		assertEquals("", text(rules, R.id.btn_date_start));
		assertEquals("", text(rules, R.id.btn_date_end));
		choose(rules, R.id.btn_date_start, 1);
		choose(rules, R.id.btn_date_end, 6);
		assertEquals("6个月", text(rules, R.id.btn_date_end));
		choose(rules, R.id.ll_money_limit, 1);
		// Money-limit item 1 hides the maximum row, so no maximum is checked or needed for it.
		assertEquals(View.GONE, rules.findViewById(R.id.ll_money_max).getVisibility());

		type(rules, R.id.et_trade_password, "111111");
		submit(rules, "交易密码错误");
		// A wrong password is refused by the server; the rules screen stays open for another try.
		assertFalse(rules.isFinishing());
		type(rules, R.id.et_trade_password, "654321");
		submit(rules, "投标规则保存成功");
		JSONObject saved = serverRule("905");
		assertEquals("3", saved.getString("Tender_Type"));
		// Integrity item 0 is saved as "-1", relation item 0 as "2", and start and end items 1 and
		// 6 as "1" and "6".
		assertEquals("-1", saved.getString("Credit_Rank"));
		assertEquals("1", saved.getString("BorrowLimit_Start"));
		assertEquals("6", saved.getString("BorrowLimit_Stop"));
		assertEquals("2", saved.getString("FriendBlackList"));
	}
}
