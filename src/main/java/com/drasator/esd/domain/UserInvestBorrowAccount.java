/*
 * Holds a user's investment and borrowing figures and the account balance totals as twenty-four
 * string fields, each with one getter and one setter. Every value arrives as finished text and is
 * returned unchanged, so no total, remainder or credit limit is computed or cross-checked here;
 * for example, borrowOneCreditUse may exceed borrowOneCreditTotal without any error. No field is
 * initialized, so each reads as null until its setter runs, and the order of setter calls does not
 * matter. UserInfo reaches this object through its investBorrowAccount field.
 */
package com.drasator.esd.domain;

import java.io.Serializable;

/**
 * 投资和借款账号
 * 
 */
public class UserInvestBorrowAccount implements Serializable {
	/**
	 * An explicit serialVersionUID lets fields be added without changing the serialized class
	 * identity; changing this number makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -7334516160191874358L;
	/**
	 * The fields from here through investBorrowNetvalueNorepayment describe the investing side,
	 * and those from borrowBorrowValidMoney through borrowOneCreditTotal describe the borrowing
	 * side; the names keep those prefixes.
	 */
	private String investTenderValidMoney;// 投标有效资金
	private String investTotalCollectionCapital;// 投标合计待收本金
	private String investCollectionInterest;// 投标待收利息
	private String investTotalAwardMoney;// 投标获得奖励金额
	private String investTotalDueinCapital;// 投标累计已收本金
	private String investTotalWaitDueinCapital;// 投标累计待收本金
	/**
	 * Periods such as this one and borrowWaitRepaymentTime are also plain text, so no date or
	 * duration arithmetic happens in this class.
	 */
	private String investWaitCollectionTime;// 投标待收期限
	private String investInterestCost;//  投标利息支出总计
	private String investNetvalue;//  净投资额
	private String investBorrowNetvalueNorepayment;//  未还款净投资额
	private String borrowBorrowValidMoney;// 借款有效资金
	private String borrowRepayment;// 借款总需偿还金额
	private String borrowRepaymentCapital;// 借款总需偿还本金
	private String borrowWaitRepayment;// 借款累计已偿还金额
	private String borrowNearValidRepaymentCapitalTotal;//  未还款金额
	private String borrowWaitRepaymentTime;//  待还款期限
	private String borrowOneCreditUse;//  信用额度使用(已用）
	private String borrowOneCreditTotal;//  信用额度总计
	/**
	 * These six fields begin with an upper-case letter and two of them use underscores, so their
	 * accessor names keep that spelling, for example getUse_Money and getAccountUserTotal.
	 */
	private String Use_Money;//  余额
	private String E_Money;//  电子币
	private String AccountUserTotal;//  中心账户总余额
	private String AccountUserFreeze;//  待入账户金额
	private String AccountUserDuein;//  可用账户余额
	private String AccountUserWaitRepayment;//  投标收益待账

	/**
	 * Getters return the stored text as it is; amounts are not parsed, so a caller that needs a
	 * number must parse it and handle null or blank values itself.
	 */
	public String getAccountUserDuein() {
		return AccountUserDuein;
	}
	public String getAccountUserFreeze() {
		return AccountUserFreeze;
	}
	public String getAccountUserTotal() {
		return AccountUserTotal;
	}
	public String getAccountUserWaitRepayment() {
		return AccountUserWaitRepayment;
	}
	public String getBorrowBorrowValidMoney() {
		return borrowBorrowValidMoney;
	}
	public String getBorrowNearValidRepaymentCapitalTotal() {
		return borrowNearValidRepaymentCapitalTotal;
	}
	public String getBorrowOneCreditTotal() {
		return borrowOneCreditTotal;
	}
	public String getBorrowOneCreditUse() {
		return borrowOneCreditUse;
	}
	public String getBorrowRepayment() {
		return borrowRepayment;
	}
	public String getBorrowRepaymentCapital() {
		return borrowRepaymentCapital;
	}
	public String getBorrowWaitRepayment() {
		return borrowWaitRepayment;
	}
	public String getBorrowWaitRepaymentTime() {
		return borrowWaitRepaymentTime;
	}
	public String getE_Money() {
		return E_Money;
	}
	public String getInvestBorrowNetvalueNorepayment() {
		return investBorrowNetvalueNorepayment;
	}
	public String getInvestCollectionInterest() {
		return investCollectionInterest;
	}

	public String getInvestInterestCost() {
		return investInterestCost;
	}
	public String getInvestNetvalue() {
		return investNetvalue;
	}
	public String getInvestTenderValidMoney() {
		return investTenderValidMoney;
	}
	public String getInvestTotalAwardMoney() {
		return investTotalAwardMoney;
	}
	public String getInvestTotalCollectionCapital() {
		return investTotalCollectionCapital;
	}
	public String getInvestTotalDueinCapital() {
		return investTotalDueinCapital;
	}
	public String getInvestTotalWaitDueinCapital() {
		return investTotalWaitDueinCapital;
	}
	public String getInvestWaitCollectionTime() {
		return investWaitCollectionTime;
	}
	public String getUse_Money() {
		return Use_Money;
	}
	/**
	 * Setters for the upper-case fields assign without this, because the parameter names begin
	 * with a lower-case letter and so do not shadow the fields.
	 */
	public void setAccountUserDuein(String accountUserDuein) {
		AccountUserDuein = accountUserDuein;
	}
	public void setAccountUserFreeze(String accountUserFreeze) {
		AccountUserFreeze = accountUserFreeze;
	}
	public void setAccountUserTotal(String accountUserTotal) {
		AccountUserTotal = accountUserTotal;
	}
	public void setAccountUserWaitRepayment(String accountUserWaitRepayment) {
		AccountUserWaitRepayment = accountUserWaitRepayment;
	}
	public void setBorrowBorrowValidMoney(String borrowBorrowValidMoney) {
		this.borrowBorrowValidMoney = borrowBorrowValidMoney;
	}
	public void setBorrowNearValidRepaymentCapitalTotal(
			String borrowNearValidRepaymentCapitalTotal) {
		this.borrowNearValidRepaymentCapitalTotal = borrowNearValidRepaymentCapitalTotal;
	}
	public void setBorrowOneCreditTotal(String borrowOneCreditTotal) {
		this.borrowOneCreditTotal = borrowOneCreditTotal;
	}
	public void setBorrowOneCreditUse(String borrowOneCreditUse) {
		this.borrowOneCreditUse = borrowOneCreditUse;
	}
	public void setBorrowRepayment(String borrowRepayment) {
		this.borrowRepayment = borrowRepayment;
	}
	public void setBorrowRepaymentCapital(String borrowRepaymentCapital) {
		this.borrowRepaymentCapital = borrowRepaymentCapital;
	}
	public void setBorrowWaitRepayment(String borrowWaitRepayment) {
		this.borrowWaitRepayment = borrowWaitRepayment;
	}
	public void setBorrowWaitRepaymentTime(String borrowWaitRepaymentTime) {
		this.borrowWaitRepaymentTime = borrowWaitRepaymentTime;
	}
	public void setE_Money(String e_Money) {
		E_Money = e_Money;
	}
	public void setInvestBorrowNetvalueNorepayment(
			String investBorrowNetvalueNorepayment) {
		this.investBorrowNetvalueNorepayment = investBorrowNetvalueNorepayment;
	}
	public void setInvestCollectionInterest(String investCollectionInterest) {
		this.investCollectionInterest = investCollectionInterest;
	}
	public void setInvestInterestCost(String investInterestCost) {
		this.investInterestCost = investInterestCost;
	}
	public void setInvestNetvalue(String investNetvalue) {
		this.investNetvalue = investNetvalue;
	}
	public void setInvestTenderValidMoney(String investTenderValidMoney) {
		this.investTenderValidMoney = investTenderValidMoney;
	}
	public void setInvestTotalAwardMoney(String investTotalAwardMoney) {
		this.investTotalAwardMoney = investTotalAwardMoney;
	}
	public void setInvestTotalCollectionCapital(String investTotalCollectionCapital) {
		this.investTotalCollectionCapital = investTotalCollectionCapital;
	}
	public void setInvestTotalDueinCapital(String investTotalDueinCapital) {
		this.investTotalDueinCapital = investTotalDueinCapital;
	}
	public void setInvestTotalWaitDueinCapital(String investTotalWaitDueinCapital) {
		this.investTotalWaitDueinCapital = investTotalWaitDueinCapital;
	}
	public void setInvestWaitCollectionTime(String investWaitCollectionTime) {
		this.investWaitCollectionTime = investWaitCollectionTime;
	}
	public void setUse_Money(String use_Money) {
		Use_Money = use_Money;
	}
	/**
	 * Prints seventeen of the fields; investCollectionInterest, Use_Money, E_Money and the four
	 * AccountUser fields are left out. Because UserInfo's toString embeds this text, they are
	 * missing from its output as well.
	 */
	@Override
	public String toString() {
		return "UserInvestBorrowAccount [investTenderValidMoney="
				+ investTenderValidMoney + ", investTotalCollectionCapital="
				+ investTotalCollectionCapital + ", investTotalAwardMoney="
				+ investTotalAwardMoney + ", investTotalDueinCapital="
				+ investTotalDueinCapital + ", investTotalWaitDueinCapital="
				+ investTotalWaitDueinCapital + ", investWaitCollectionTime="
				+ investWaitCollectionTime + ", investInterestCost="
				+ investInterestCost + ", investNetvalue=" + investNetvalue
				+ ", investBorrowNetvalueNorepayment="
				+ investBorrowNetvalueNorepayment + ", borrowBorrowValidMoney="
				+ borrowBorrowValidMoney + ", borrowRepayment="
				+ borrowRepayment + ", borrowRepaymentCapital="
				+ borrowRepaymentCapital + ", borrowWaitRepayment="
				+ borrowWaitRepayment + ", borrowNearValidRepaymentCapitalTotal="
				+ borrowNearValidRepaymentCapitalTotal
				+ ", borrowWaitRepaymentTime=" + borrowWaitRepaymentTime
				+ ", borrowOneCreditUse=" + borrowOneCreditUse
				+ ", borrowOneCreditTotal=" + borrowOneCreditTotal + "]";
	}
		
}
