/*
 * Shows a loan repayment calculation for the parameters passed in the launching Intent. bindViews
 * renders four summary lines from the extras bidType, repaymentMode, borrowingDeadline and sum.
 * loadCalculation then turns the Chinese labels in the extras into numeric server codes and posts
 * them to the "Ajax_Calculator" module with a CalculatorDataHandler. The reload layout repeats
 * that request and switches back to the progress view. Every extra read here is required: a
 * missing label extra fails with a NullPointerException, either in the contains call or in the
 * string switch.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import java.util.ArrayList;

public class CalculatorActivity extends Activity implements View.OnClickListener {
	private TextView bidTypeText, repaymentModeText, deadlineText, sumText;
	/**
	 * These are the progress, no-data and reload state panels. Only the reload panel's click does
	 * anything in onClick.
	 */
	LinearLayout progressLayout, noDataLayout, reloadLayout, periodsLayout;
	ScrollView scrollView;
	/**
	 * Bound in bindViews but never written in this class; they are package-visible for use outside
	 * it.
	 */
	TextView detailText5, detailText6, detailText7, detailText8, detailText9,
			detailText10, detailText11, detailText12, detailText13,
			detailText14, detailText15, detailText16, detailText17,
			detailText18, detailText19, detailText20, detailText21,
			detailText22, detailText23, detailText24, detailText25;
	
	private String requestModule = "Ajax_Calculator";
	/**
	 * Package-visible and not read or filled in this class.
	 */
	ArrayList<RankingItem> calculationItems = new ArrayList<RankingItem>();

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
		periodsLayout = (LinearLayout) findViewById(R.id.ll_periods);
		progressLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		bidTypeText = (TextView) findViewById(R.id.textView1);
		repaymentModeText = (TextView) findViewById(R.id.textView2);
		deadlineText = (TextView) findViewById(R.id.textView3);
		sumText = (TextView) findViewById(R.id.textView4);

		detailText5 = (TextView) findViewById(R.id.textView5);
		detailText6 = (TextView) findViewById(R.id.textView6);
		detailText7 = (TextView) findViewById(R.id.textView7);
		detailText8 = (TextView) findViewById(R.id.textView8);
		detailText9 = (TextView) findViewById(R.id.textView9);
		detailText10 = (TextView) findViewById(R.id.textView10);
		detailText11 = (TextView) findViewById(R.id.textView11);
		detailText12 = (TextView) findViewById(R.id.textView12);
		detailText13 = (TextView) findViewById(R.id.textView13);
		detailText14 = (TextView) findViewById(R.id.textView14);
		detailText15 = (TextView) findViewById(R.id.textView15);
		detailText16 = (TextView) findViewById(R.id.textView16);
		detailText17 = (TextView) findViewById(R.id.textView17);
		detailText18 = (TextView) findViewById(R.id.textView18);
		detailText19 = (TextView) findViewById(R.id.textView19);
		detailText20 = (TextView) findViewById(R.id.textView20);
		detailText21 = (TextView) findViewById(R.id.textView21);
		detailText22 = (TextView) findViewById(R.id.textView22);
		detailText23 = (TextView) findViewById(R.id.textView23);
		detailText24 = (TextView) findViewById(R.id.textView24);
		detailText25 = (TextView) findViewById(R.id.textView25);

		// The value is wrapped in a font tag so it renders in colour after the plain label.
		// Because of string concatenation, a missing extra shows the text "null".
		Spanned firstData = Html
				.fromHtml("标类型:"
						+ "<font color='#46C1FC'>"
						+ getIntent().getStringExtra(
								"bidType") + "</font>");
		bidTypeText.setText(firstData);

		Spanned secondData = Html
				.fromHtml("还款方式:"
						+ "<font color='#46C1FC'>"
						+ getIntent().getStringExtra(
								"repaymentMode") + "</font>");
		repaymentModeText.setText(secondData);

		Spanned thirdData;

		// The unit follows the repayment mode label. For example, "天到期还本息" contains "天", so a
		// deadline of "30" shows as "30天", while "月等额本息" shows "30月".
		if (getIntent().getStringExtra("repaymentMode")
				.contains("天")) {
			thirdData = Html
					.fromHtml("借款期限:"
							+ "<font color='#46C1FC'>"
							+ getIntent().getStringExtra(
									"borrowingDeadline")
							+ "天" + "</font>");
			deadlineText.setText(thirdData);
		} else {
			thirdData = Html
					.fromHtml("借款期限:"
							+ "<font color='#46C1FC'>"
							+ getIntent().getStringExtra(
									"borrowingDeadline")
							+ "月" + "</font>");
			deadlineText.setText(thirdData);
		}

		Spanned firthData = Html
				.fromHtml("金额:"
						+ "<font color='#46C1FC'>￥"
						+ AppUtils.formatMoney(getIntent().getStringExtra(
								"sum")) + "</font>");
		sumText.setText(firthData);

	}

	private void requestCalculation(RequestParams params) {
		PhoneApi.post(requestModule, params, new CalculatorDataHandler(this));
	}

	private void loadCalculation() {
		RequestParams params = new RequestParams();
		// 标类型
		switch (getIntent().getStringExtra("bidType")) {
		case "优质标":
			params.put("borrowtype", "3");
			break;
		case "净值标":
			params.put("borrowtype", "4");
			break;
		case "娱乐标":
			params.put("borrowtype", "6");
			break;

		default:
			break;
		}
		// 还款方式
		switch (getIntent().getStringExtra("repaymentMode")) {
		case "天到期还本息":
			params.put("repaymentstyle", "3");
			break;
		case "月等额本息":
			params.put("repaymentstyle", "0");
			break;
		case "月还息到期还本":
			params.put("repaymentstyle", "4");
			break;

		default:
			break;
		}
		// 提现
		switch (getIntent().getStringExtra("type")) {
		case "可提":
			params.put("cashflag", "0");
			break;
		case "不可提":
			params.put("cashflag", "1");
			break;

		default:
			break;
		}
		// 金额
		params.put("validmoney",
				getIntent().getStringExtra("sum"));
		// 年化利率
		params.put("yearrate",
				getIntent().getStringExtra("yearRate"));
		// 借款期限
		params.put("borrowlimit", getIntent().getStringExtra("borrowingDeadline"));
		// 奖励利率
		params.put("awardrate",
				getIntent().getStringExtra("rewardRate"));
		// Every occurrence of "等级" is removed, so "等级5" is sent as "5". A missing integrity_level
		// extra throws before the request is made.
		params.put("credibilityrank", getIntent().getStringExtra("integrity_level").replace("等级", ""));
		Log.e("xxx", params.toString());
		requestCalculation(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		// The request is issued first and then the progress panel replaces the reload panel. This
		// class never switches them back.
		case R.id.ll_reload:
			loadCalculation();
			progressLayout.setVisibility(View.VISIBLE);
			reloadLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		bindViews();
		// bindViews must run before loadCalculation, since it binds the state layouts that reload
		// handling touches.
		loadCalculation();
	}

}
