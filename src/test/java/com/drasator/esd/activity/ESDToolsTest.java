/*
 * Exercises the four tabs of the tools screen. openTools waits for home's indicator to fill, taps
 * the tools tile and builds the tools activity visible. tab() checks a radio button and returns
 * that fragment's view, and pick, type and text act on views inside the page. The earnings tab
 * starts CalculatorActivity, which asks the server and is awaited through its progress view. The
 * CPI, contrast and worth tabs are asserted right after their calculate tap, because they compute
 * on the device. The comments work out each expected figure from the formula it checks.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.widgets.HistogramView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.concurrent.Callable;

/**
 * The tools screen (home's tools tile): the earnings calculator through the server, and the
 * CPI, earnings contrast and worth calculators computed on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ESDToolsTest {

	@Before
	public void setUp() throws Exception {
		// Only the earnings calculator uses the server; no login is needed for any tab.
		TestSupport.server();
	}

	/** Home, then its tools tile. */
	private static ESDToolsActivity openTools() throws Exception {
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home's indicator gaining children shows its loading has finished before the tile is
		// tapped.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.indicatorLayout.getChildCount() > 0;
			}
		});
		View tile = home.findViewById(R.id.btn_tools);
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent intent = shadowOf(home).getNextStartedActivity();
		// visible() attaches the window as well as setting up the activity, unlike the other
		// screens built in these tests.
		return Robolectric.buildActivity(ESDToolsActivity.class, intent).setup().visible().get();
	}

	/** Checks a tab and returns its fragment's view. */
	private static View tab(ESDToolsActivity tools, int radio, int fragment) {
		((RadioGroup) tools.findViewById(R.id.rg_type)).check(radio);
		// Idling runs the fragment change that checking the radio button posts, so
		// findFragmentById then finds the tab's fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return tools.getSupportFragmentManager().findFragmentById(fragment).getView();
	}

	/** Opens a choice dialog and picks an item. */
	private static void pick(View page, int row, int item) {
		page.findViewById(row).performClick();
		// clickOnItem picks by index in the dialog's item order, so each index used by the tests
		// names one fixed choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Fills the earnings form, taps 计算 and opens the result screen the tap started. */
	private static CalculatorActivity calculate(ESDToolsActivity tools, View page, String sum,
			String rate, String limit, String reward) {
		type(page, R.id.et_sum, sum);
		type(page, R.id.et_year_rate, rate);
		type(page, R.id.et_borrowing_deadline, limit);
		type(page, R.id.et_reward_rate, reward);
		page.findViewById(R.id.btn_calculate).performClick();
		// A failed form check starts nothing, and buildActivity would then get a null intent;
		// anEmptyFieldStopsEachToolThatChecksIt asserts this null instead.
		Intent intent = shadowOf(tools).getNextStartedActivity();
		return Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
	}

	private static void awaitAnswer(final CalculatorActivity result) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A GONE progress view marks the server's answer as handled, whether it succeeded
				// or failed, so awaitAnswer serves both outcomes.
				return result.progressLayout.getVisibility() == View.GONE;
			}
		});
	}

	/** The texts of period row i (from 0): title, date, due, interest, principal, remaining. */
	private static String row(CalculatorActivity result, int i) {
		// periodsLayout holds one child row per repayment period, in order.
		View row = result.periodsLayout.getChildAt(i);
		return text(row, R.id.tv_title) + " " + text(row, R.id.tv_date) + " " + text(row, R.id.textView1)
				+ " " + text(row, R.id.textView2) + " " + text(row, R.id.textView3) + " "
				+ text(row, R.id.textView4);
	}

	@Test
	public void earningsCalculatorShowsTheEqualInstalmentScheduleTheServerWorksOut() throws Exception {
		ESDToolsActivity tools = openTools();
		View page = tab(tools, R.id.radioButton1, R.id.fragment1);
		// Items 0, 0 and 2 are 优质标, 可提 and 等级2, the choices the fee comment below relies on.
		pick(page, R.id.ll_bid_type, 0);
		pick(page, R.id.ll_type, 0);
		pick(page, R.id.ll_integrity_level, 2);
		assertEquals("月等额本息", text(page, R.id.tv_repayment_mode));
		CalculatorActivity result = calculate(tools, page, "12000", "12", "3", "1");
		awaitAnswer(result);

		// 12000 at 12%/12 = 1% a month over 3 months: instalment 12000*0.01*1.01^3/(1.01^3-1)
		// = 4080.27; interest 120.00, 80.40 (8039.73*1%), 40.40 (4039.86*1%); the last pays the
		// rest, 4039.86+40.40 = 4080.26; total 12240.80, interest 240.80.
		// Fees (data.json, 优质标 可提 等级2): borrow fee 0.3%*3 = 108.00, bail 10% = 1200.00,
		// award 1% = 120.00, interest fee 8% of 240.80 = 19.26.
		assertEquals("借款期限:3月", text(result.scrollView, R.id.textView3));
		assertEquals("借款管理费:￥108.00", text(result.scrollView, R.id.textView5));
		assertEquals("奖励支出:￥120.00", text(result.scrollView, R.id.textView6));
		assertEquals("利息支出:￥240.80", text(result.scrollView, R.id.textView7));
		// 12000 - 108 - 1200 - 120
		assertEquals("到账金额:￥10572.00", text(result.scrollView, R.id.textView8));
		assertEquals("利息管理费:￥19.26", text(result.scrollView, R.id.textView9));
		// 240.80 - 19.26 + 120
		assertEquals("最终收益:￥341.54", text(result.scrollView, R.id.textView12));
		// 12240.80 - 19.26 + 120
		assertEquals("回收总额:￥12341.54", text(result.scrollView, R.id.textView18));
		assertEquals("冻结保证金:￥1200.00", text(result.scrollView, R.id.textView23));
		assertEquals("偿还金额:￥12240.80", text(result.scrollView, R.id.textView25));
		// The 3-month term gives three period rows.
		assertEquals(3, result.periodsLayout.getChildCount());
		LocalDate today = LocalDate.now();
		// Dates are today plus n months at midnight. Row 1: principal 4080.27 - 120.00 = 3960.27,
		// remaining 12240.80 - 4080.27 = 8160.53.
		assertEquals("第1期 " + today.plusMonths(1) + " 00:00:00 应还本息:￥4080.27 利息:￥120.00"
				+ " 还款本金:￥3960.27 剩余还款:￥8160.53", row(result, 0));
		assertEquals("第3期 " + today.plusMonths(3) + " 00:00:00 应还本息:￥4080.26 利息:￥40.40"
				+ " 还款本金:￥4039.86 剩余还款:￥0.00", row(result, 2));
	}

	@Test
	public void dayLoansAndMonthlyInterestPayThePrincipalAtTheEnd() throws Exception {
		ESDToolsActivity tools = openTools();
		View page = tab(tools, R.id.radioButton1, R.id.fragment1);
		// 娱乐标 sets the day loan mode and the unit 天.
		pick(page, R.id.ll_bid_type, 2);
		assertEquals("天到期还本息", text(page, R.id.tv_repayment_mode));
		assertEquals("天", text(page, R.id.tv_deadline_type));
		// Item 1 of the type is 不可提 and item 8 of the level is 等级8, as the fee comment below uses.
		pick(page, R.id.ll_type, 1);
		pick(page, R.id.ll_integrity_level, 8);
		CalculatorActivity result = calculate(tools, page, "10000", "9", "30", "0");
		awaitAnswer(result);
		// 10000*9%*30/360 = 75.00 at day 30; 不可提: no borrow fee; 娱乐标: no bail; interest
		// fee 2% (等级8) of 75 = 1.50; final gain 75 - 1.50 = 73.50.
		assertEquals("借款期限:30天", text(result.scrollView, R.id.textView3));
		assertEquals("借款管理费:￥0.00", text(result.scrollView, R.id.textView5));
		assertEquals("利息管理费:￥1.50", text(result.scrollView, R.id.textView9));
		assertEquals("最终收益:￥73.50", text(result.scrollView, R.id.textView12));
		assertEquals("偿还金额:￥10075.00", text(result.scrollView, R.id.textView25));
		// A day loan repays everything in a single period at day 30.
		assertEquals(1, result.periodsLayout.getChildCount());
		assertEquals("第1期 " + LocalDate.now().plusDays(30) + " 00:00:00 应还本息:￥10075.00 利息:￥75.00"
				+ " 还款本金:￥10000.00 剩余还款:￥0.00", row(result, 0));

		// 净值标, then 月还息到期还本: 10000 at 1% a month for 2 months, 100.00 interest each month
		// and the principal with the second.
		pick(page, R.id.ll_bid_type, 1);
		// Item 2 of the repayment mode is 月还息到期还本. Switching back to a month bid type changes the
		// unit to 月.
		pick(page, R.id.ll_repayment_mode, 2);
		assertEquals("月", text(page, R.id.tv_deadline_type));
		result = calculate(tools, page, "10000", "12", "2", "0");
		awaitAnswer(result);
		assertEquals("偿还金额:￥10200.00", text(result.scrollView, R.id.textView25));
		assertEquals("第1期 " + LocalDate.now().plusMonths(1) + " 00:00:00 应还本息:￥100.00 利息:￥100.00"
				+ " 还款本金:￥0.00 剩余还款:￥10100.00", row(result, 0));
		assertEquals("第2期 " + LocalDate.now().plusMonths(2) + " 00:00:00 应还本息:￥10100.00 利息:￥100.00"
				+ " 还款本金:￥10000.00 剩余还款:￥0.00", row(result, 1));
	}

	@Test
	public void aTermWithNoPeriodsShowsNoDataAndABadSumTheServersMessage() throws Exception {
		ESDToolsActivity tools = openTools();
		View page = tab(tools, R.id.radioButton1, R.id.fragment1);
		pick(page, R.id.ll_bid_type, 0);
		pick(page, R.id.ll_type, 0);
		pick(page, R.id.ll_integrity_level, 0);
		// A 0 term yields no periods, so the result screen shows its no-data view.
		CalculatorActivity result = calculate(tools, page, "10000", "12", "0", "0");
		awaitAnswer(result);
		assertEquals(View.VISIBLE, result.noDataLayout.getVisibility());

		// A 0 sum is rejected with the server's message, and no period rows are added.
		result = calculate(tools, page, "0", "12", "3", "0");
		awaitAnswer(result);
		assertEquals("请输入正确的金额、利率和期限", ShadowToast.getTextOfLatestToast());
		assertEquals(0, result.periodsLayout.getChildCount());
	}

	@Test
	public void cpiShowsTheShrunkAndGrownWealth() throws Exception {
		View page = tab(openTools(), R.id.radioButton4, R.id.fragment4);
		type(page, R.id.et_current_wealth, "10000");
		// Item 3 of the duration is the 10-year choice that the figures below use.
		pick(page, R.id.ll_duration, 3);
		page.findViewById(R.id.btn_calculate).performClick();
		// 10 years: 10000/1.026^10 = 10000/1.292628 = 7736.18, (10000-7736.18)/100 = 22.64%;
		// 10000*1.18^10 = 10000*5.233836 = 52338.36, (52338.36-10000)/100 = 423.38%.
		assertEquals("10年后你的财富将缩水为7736.18元", text(page, R.id.tv_result1));
		assertEquals("缩水22.64%", text(page, R.id.tv_result2));
		assertEquals("10年后你的财富将增值为52338.36元", text(page, R.id.tv_result3));
		assertEquals("增值423.38%", text(page, R.id.tv_result4));
	}

	@Test
	public void earningsContrastShowsEachProductsGainAndItsBar() throws Exception {
		View page = tab(openTools(), R.id.radioButton2, R.id.fragment2);
		type(page, R.id.et_invest_sum, "10000");
		pick(page, R.id.ll_invest_years, 1);
		// Opening the product choice and confirming its defaults selects all four products named
		// in the assert below.
		page.findViewById(R.id.ll_product_comparison).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("示例平台优质标、银行活期、银行定期、货币基金", text(page, R.id.tv_product_comparison));
		page.findViewById(R.id.btn_calculate).performClick();
		// 3 years on 10000: 18% → 10000*1.643032-10000 = 6430.32; 活期 0.35% → 1.010537 → 105.37;
		// 定期 3.75% (3 years) → 1.116771 → 1167.71; 货币基金 3.77% → 1.117417 → 1174.17.
		// Bars against the 18% gain: 1, 105.37/6430.32 = 0.0164, 0.1816, 0.1826.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_result).getVisibility());
		assertEquals("6430.32", text(page, R.id.textView1));
		assertEquals("105.37", text(page, R.id.textView2));
		assertEquals("1167.71", text(page, R.id.textView3));
		assertEquals("1174.17", text(page, R.id.textView4));
		assertEquals(1.0, bar(page, R.id.hv1), 1e-4);
		assertEquals(0.0164, bar(page, R.id.hv2), 1e-4);
		assertEquals(0.1816, bar(page, R.id.hv3), 1e-4);
		assertEquals(0.1826, bar(page, R.id.hv4), 1e-4);
		// The 活期 label sits at the top of its rate's share of the 200 px chart: 200 - 200*0.35/18
		// = 196.1 → 196.
		assertEquals(196, ((RelativeLayout.LayoutParams) page.findViewById(R.id.textView2)
				.getLayoutParams()).topMargin);
	}

	/**
	 * Reads HistogramView's private progress field by reflection; renaming that field makes
	 * getDeclaredField throw NoSuchFieldException.
	 */
	private static double bar(View page, int id) throws Exception {
		Field progress = HistogramView.class.getDeclaredField("progress");
		progress.setAccessible(true);
		return progress.getDouble(page.findViewById(id));
	}

	@Test
	public void worthCalculatorShowsTheWorthItsGrowthAndRank() throws Exception {
		View page = tab(openTools(), R.id.radioButton3, R.id.fragment3);
		type(page, R.id.et_deposit_sum, "10000");
		type(page, R.id.et_monthly_earnings, "5000");
		// Item 0 of each choice gives 10% and 1年, as the asserts confirm.
		pick(page, R.id.ll_earnings_proportion, 0);
		pick(page, R.id.ll_value_estimated_time, 0);
		assertEquals("10%", text(page, R.id.tv_earnings_proportion));
		assertEquals("1年", text(page, R.id.tv_value_estimated_time));
		page.findViewById(R.id.btn_calculate).performClick();
		// f = 1.0108^12 = 1.137582; 10000*f + 5000*10%*(f-1)/0.0108 = 11375.82 + 500*12.739094
		// = 17745.37; growth (17745.37-10000)/100 = 77.45%; under 28000: 17745.37/560+1 = 32.69.
		assertEquals("坚持在示例理财投资，", text(page, R.id.tv_result));
		assertEquals("1年后您的身价将为17745.37元", text(page, R.id.tv_result1));
		assertEquals("增长77.45%,财富排名超过32.69%中国人", text(page, R.id.tv_result2));
	}

	@Test
	public void anEmptyFieldStopsEachToolThatChecksIt() throws Exception {
		ESDToolsActivity tools = openTools();
		View page = tab(tools, R.id.radioButton1, R.id.fragment1);
		// The earnings checks run in order: the bid type first, then the rate once a sum is given.
		// A failed check starts no result activity.
		page.findViewById(R.id.btn_calculate).performClick();
		assertEquals("请选择标类型", ShadowToast.getTextOfLatestToast());
		pick(page, R.id.ll_bid_type, 0);
		type(page, R.id.et_sum, "10000");
		page.findViewById(R.id.btn_calculate).performClick();
		assertEquals("请输入年利率", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tools).getNextStartedActivity());

		page = tab(tools, R.id.radioButton2, R.id.fragment2);
		page.findViewById(R.id.btn_calculate).performClick();
		assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());

		page = tab(tools, R.id.radioButton3, R.id.fragment3);
		page.findViewById(R.id.btn_calculate).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		// The worth tab writes no result when its fields are empty.
		assertEquals("", text(page, R.id.tv_result1));

		page = tab(tools, R.id.radioButton4, R.id.fragment4);
		type(page, R.id.et_current_wealth, "10000");
		page.findViewById(R.id.btn_calculate).performClick();
		assertEquals("请选择计算时长", ShadowToast.getTextOfLatestToast());
		// The CPI tab with a wealth but no duration keeps its result block hidden.
		assertEquals(View.GONE, ((LinearLayout) page.findViewById(R.id.ll_result)).getVisibility());
	}

	@Test
	public void anAmountOfOnlyADecimalPointCountsAsNoMoney() throws Exception {
		ESDToolsActivity tools = openTools();
		View page = tab(tools, R.id.radioButton2, R.id.fragment2);
		// A lone decimal point passes the empty-field check, and the zero it yields prints as .00,
		// with no leading digit, in both tools.
		type(page, R.id.et_invest_sum, ".");
		pick(page, R.id.ll_invest_years, 1);
		page.findViewById(R.id.ll_product_comparison).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.btn_calculate).performClick();
		assertEquals(".00", text(page, R.id.textView1));

		page = tab(tools, R.id.radioButton4, R.id.fragment4);
		type(page, R.id.et_current_wealth, ".");
		pick(page, R.id.ll_duration, 3);
		page.findViewById(R.id.btn_calculate).performClick();
		assertEquals("10年后你的财富将缩水为.00元", text(page, R.id.tv_result1));
	}
}
