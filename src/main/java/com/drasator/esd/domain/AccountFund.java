/*
 * Serializable holder for a user's fund figures, each stored as a double that defaults to 0.0. The
 * class declares only private fields, with no constructor or accessors, so ordinary calls can
 * neither set nor read them.
 */
package com.drasator.esd.domain;

import java.io.Serializable;

/**
 * 账户资金信息
 */
public class AccountFund implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -9166450503452544412L;


	private double fundsCount;// 当前资金

	private double accountUserDuein;// 待收本金

	private double accountUserFreeze;// 冻结金额

	private double borrowValid_Money;// 可用余额

	private double borrowOneCreditTotal;// 每月还款

	private double borrowOneCreditUse;// 信用额度

	private double borrowRepayment;// 累计还款

	private double investInterestCost;

	private double borrowWaitRepayment;

	private double investNetvalue;// 待收金额

	private double borrowNearValidRepaymentCapitalTotal;
	private double borrowRepaymentCapital;// 逾期金额

	private double investTotalWaitDueinCapitaly;// 待收本金

	private double investTotalAwardMoney;// 奖励利息

	private double investTotalDueinCapitaly;// 累计回款

	private double borrowWaitRepaymentTime;// 累计收益

	private double investTenderValidMoney;

	private double investTotalCollectionCapital;
	private double investBorrowNetvalueNorepayment;
	private double investWaitCollectionTime;


}
