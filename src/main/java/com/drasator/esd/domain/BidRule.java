/*
 * Serializable investment rule with String fields for amounts, codes and start/end ranges, one
 * boolean switch, and plain accessors. The setters store whatever they are given without checks,
 * so a start may exceed its end and numeric text may not parse. toString concatenates every field
 * in declaration order.
 */
package com.drasator.esd.domain;

import java.io.Serializable;

/**
 * <p>ClassName: BidRule</p>
 * <p>Function: 投资规则实体类</p>
 */

public class BidRule implements Serializable {

	private static final long serialVersionUID = -4090538842098841291L;

	private String id;//ID

	private String title;//投标标题

	/**
	 * A primitive boolean, so a new rule starts disabled (false) until setStartRule(true) is
	 * called.
	 */
	private boolean startRule;//投标规则的开关false：未启用该投标规则 true：已启用该规则

	/**
	 * Amounts are kept as text, so callers must parse them before comparing or adding. An empty or
	 * null value carries no number here.
	 */
	private String monenyLimit;//单笔金额

	private String monenyMax;//总金额

	private String monenyInvest;//投资总额最低金额(按比例)

	/**
	 * The code is text, so a check must compare it with "1" or "2", not with an int.
	 */
	private String relationType;//1 认证类型    2 信用等级

	private String overdueNumber;//逾期次数

	private String integrityLevel;//认证等级

	/**
	 * Holds one of the four listed codes as given; nothing here rejects a value outside that set.
	 */
	private String repaymentMode;//还款方式 1 等额本息，2 季度还息到期还本，3 到期还本息，4 按月分期还款

	private String borrowDateStart;//借款期限(开始)

	private String borrowDateEnd;//借款期限(结束)

	/**
	 * Rates are Strings like the amounts, and this field and yeayEarningsEnd are set independently
	 * of each other.
	 */
	private String yeayEarningsStart;//利率(开始)

	private String yeayEarningsEnd;//利率(结束)

	private String bidTypeLimit;//1 抵押标  2 机构担保标  3 风车保标 4 信用标

	private String flag;

	private String tradePassword;//返回编码

	public String getBidTypeLimit() {
		return bidTypeLimit;
	}

	public String getBorrowDateEnd() {
		return borrowDateEnd;
	}

	public String getBorrowDateStart() {
		return borrowDateStart;
	}

	public String getFlag() {
		return flag;
	}

	public String getId() {
		return id;
	}

	public String getIntegrityLevel() {
		return integrityLevel;
	}

	public String getMonenyInvest() {
		return monenyInvest;
	}

	public String getMonenyLimit() {
		return monenyLimit;
	}

	public String getMonenyMax() {
		return monenyMax;
	}

	public String getOverdueNumber() {
		return overdueNumber;
	}

	public String getRelationType() {
		return relationType;
	}

	public String getRepaymentMode() {
		return repaymentMode;
	}

	public String getTitle() {
		return title;
	}

	public String getTradePassword() {
		return tradePassword;
	}

	public String getYeayEarningsEnd() {
		return yeayEarningsEnd;
	}

	public String getYeayEarningsStart() {
		return yeayEarningsStart;
	}

	/**
	 * The getter for the boolean uses the is prefix, per JavaBeans naming, so bean-property tools
	 * see a property named startRule.
	 */
	public boolean isStartRule() {
		return startRule;
	}

	public void setBidTypeLimit(String bidTypeLimit) {
		this.bidTypeLimit = bidTypeLimit;
	}

	public void setBorrowDateEnd(String borrowDateEnd) {
		this.borrowDateEnd = borrowDateEnd;
	}

	public void setBorrowDateStart(String borrowDateStart) {
		this.borrowDateStart = borrowDateStart;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntegrityLevel(String integrityLevel) {
		this.integrityLevel = integrityLevel;
	}

	public void setMonenyInvest(String monenyInvest) {
		this.monenyInvest = monenyInvest;
	}

	public void setMonenyLimit(String monenyLimit) {
		this.monenyLimit = monenyLimit;
	}

	public void setMonenyMax(String monenyMax) {
		this.monenyMax = monenyMax;
	}

	public void setOverdueNumber(String overdueNumber) {
		this.overdueNumber = overdueNumber;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	public void setRepaymentMode(String repaymentMode) {
		this.repaymentMode = repaymentMode;
	}

	public void setStartRule(boolean startRule) {
		this.startRule = startRule;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTradePassword(String tradePassword) {
		this.tradePassword = tradePassword;
	}

	public void setYeayEarningsEnd(String yeayEarningsEnd) {
		this.yeayEarningsEnd = yeayEarningsEnd;
	}

	public void setYeayEarningsStart(String yeayEarningsStart) {
		this.yeayEarningsStart = yeayEarningsStart;
	}



	@Override
	public String toString() {
		// Every field appears here, tradePassword included, and a null value prints as the text
		// null.
		return "BidRule [id=" + id + ", title=" + title + ", startRule="
				+ startRule + ", monenyLimit=" + monenyLimit + ", monenyMax="
				+ monenyMax + ", monenyInvest=" + monenyInvest
				+ ", relationType=" + relationType + ", overdueNumber="
				+ overdueNumber + ", integrityLevel=" + integrityLevel
				+ ", repaymentMode=" + repaymentMode + ", borrowDateStart="
				+ borrowDateStart + ", borrowDateEnd=" + borrowDateEnd
				+ ", yeayEarningsStart=" + yeayEarningsStart
				+ ", yeayEarningsEnd=" + yeayEarningsEnd + ", bidTypeLimit="
				+ bidTypeLimit + ", flag=" + flag + ", tradePassword="
				+ tradePassword + "]";
	}

}
