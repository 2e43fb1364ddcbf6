/*
 * Holds one loan listing as a serializable set of string fields that callers fill through the
 * setters and read through the getters, with no validation, parsing or arithmetic in between.
 * Amounts, rates, periods, statuses and flags are all kept as text, so any numeric comparison or
 * status check happens in the code that reads them. Every field starts non-null, either as an
 * empty string or as the flag default it is declared with, and a setter will still store null if
 * it is given one.
 */
package com.drasator.esd.domain;

import java.io.Serializable;

public class Borrow implements Serializable {
	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape, so adding or removing fields does not by itself make earlier serialized instances
	 * unreadable; changing this number does.
	 */
	private static final long serialVersionUID = 6392435804333446629L;

	private String borrowId="";// 标ID
	private String borrowType="";// 标类型
	private String borrowName="";// 标名称
	private String borrowStatus="";// 状态
	/**
	 * The operation code is text, for example "2" for a failed first review, so a check must use
	 * string equality rather than a numeric comparison.
	 */
	private String borrowStatusOperater="";// 操作（1:初审通过  2:初审不通过  7:借款金额筹满复审不再融资成功）
	private String borrowDescribe="";// 标描述
	private String borrowBorrower="";// 借款人
	private String borrowMoney="";// 借款总金额
	private String borrowRepaymentStyle="";// 还款方式
	private String borrowRepaymentStatus="";// 还款状态
	private String borrowPeriod="";// 借款期限
	private String borrowYearRate="";// 借款年利率
	private String investTotalMoney="";//已投资金额
	private String investMaxMoney="";//最大投资金额
	private String investMinMoney="";// 最小投资金额
	private String validTime="";// 有效时间
	private String autoVerify="";// 自动投标
	/**
	 * This flag uses "0"/"1", while earlySettlement, copyBid and useEMoney below use
	 * "false"/"true". A check has to match the encoding of the field it reads: comparing
	 * withdrawal to "true" never matches, not even for the default.
	 */
	private String withdrawal="1";//投资人撤回资金（0=不允许， 1=允许）
	private String earlySettlement="false";//提前结清（false=不允许， true=允许）
	private String copyBid="false";//债权转让（false=不允许， true=允许）
	/**
	 * Defaults to the text "0" rather than an empty string, so parsing an unset value as a number
	 * gives zero; a blank stored through the setter would make Integer.parseInt throw
	 * NumberFormatException.
	 */
	private String copyBidCount="0";//赎回周期（单位天）
	private String useEMoney="false";//使用电子货币
	private String userId = "";// 借款人ID
	/**
	 * Starts as an empty string and does not appear in the toString output.
	 */
	private String flag = "";
	/**
	 * Getters return the stored reference unchanged, so a text field that was never set reads as
	 * its default and not as null.
	 */
	public String getAutoVerify() {
		return autoVerify;
	}
	public String getBorrowBorrower() {
		return borrowBorrower;
	}
	public String getBorrowDescribe() {
		return borrowDescribe;
	}
	public String getBorrowId() {
		return borrowId;
	}
	public String getBorrowMoney() {
		return borrowMoney;
	}
	public String getBorrowName() {
		return borrowName;
	}
	public String getBorrowPeriod() {
		return borrowPeriod;
	}
	public String getBorrowRepaymentStatus() {
		return borrowRepaymentStatus;
	}
	public String getBorrowRepaymentStyle() {
		return borrowRepaymentStyle;
	}
	public String getBorrowStatus() {
		return borrowStatus;
	}
	public String getBorrowStatusOperater() {
		return borrowStatusOperater;
	}
	public String getBorrowType() {
		return borrowType;
	}
	public String getBorrowYearRate() {
		return borrowYearRate;
	}
	public String getCopyBid() {
		return copyBid;
	}
	public String getCopyBidCount() {
		return copyBidCount;
	}
	public String getEarlySettlement() {
		return earlySettlement;
	}
	public String getFlag() {
		return flag;
	}
	public String getInvestMaxMoney() {
		return investMaxMoney;
	}
	public String getInvestMinMoney() {
		return investMinMoney;
	}
	public String getInvestTotalMoney() {
		return investTotalMoney;
	}
	public String getUseEMoney() {
		return useEMoney;
	}
	public String getUserId() {
		return userId;
	}
	public String getValidTime() {
		return validTime;
	}
	public String getWithdrawal() {
		return withdrawal;
	}
	/**
	 * Setters store the argument as given, with no trimming or format check; passing null replaces
	 * the non-null default.
	 */
	public void setAutoVerify(String autoVerify) {
		this.autoVerify = autoVerify;
	}
	public void setBorrowBorrower(String borrowBorrower) {
		this.borrowBorrower = borrowBorrower;
	}
	public void setBorrowDescribe(String borrowDescribe) {
		this.borrowDescribe = borrowDescribe;
	}
	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}
	public void setBorrowMoney(String borrowMoney) {
		this.borrowMoney = borrowMoney;
	}
	public void setBorrowName(String borrowName) {
		this.borrowName = borrowName;
	}
	public void setBorrowPeriod(String borrowPeriod) {
		this.borrowPeriod = borrowPeriod;
	}
	public void setBorrowRepaymentStatus(String borrowRepaymentStatus) {
		this.borrowRepaymentStatus = borrowRepaymentStatus;
	}
	public void setBorrowRepaymentStyle(String borrowRepaymentStyle) {
		this.borrowRepaymentStyle = borrowRepaymentStyle;
	}
	public void setBorrowStatus(String borrowStatus) {
		this.borrowStatus = borrowStatus;
	}
	public void setBorrowStatusOperater(String borrowStatusOperater) {
		this.borrowStatusOperater = borrowStatusOperater;
	}
	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}
	public void setBorrowYearRate(String borrowYearRate) {
		this.borrowYearRate = borrowYearRate;
	}
	public void setCopyBid(String copyBid) {
		this.copyBid = copyBid;
	}
	public void setCopyBidCount(String copyBidCount) {
		this.copyBidCount = copyBidCount;
	}
	public void setEarlySettlement(String earlySettlement) {
		this.earlySettlement = earlySettlement;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setInvestMaxMoney(String investMaxMoney) {
		this.investMaxMoney = investMaxMoney;
	}
	public void setInvestMinMoney(String investMinMoney) {
		this.investMinMoney = investMinMoney;
	}
	public void setInvestTotalMoney(String investTotalMoney) {
		this.investTotalMoney = investTotalMoney;
	}
	public void setUseEMoney(String useEMoney) {
		this.useEMoney = useEMoney;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
	public void setWithdrawal(String withdrawal) {
		this.withdrawal = withdrawal;
	}
	/**
	 * Prints only the identifying, amount, rate, period, validity, autoVerify and useEMoney
	 * fields. The status fields, the withdrawal, earlySettlement and copyBid flags, copyBidCount,
	 * userId and flag are left out, so log output cannot show them.
	 */
	@Override
	public String toString() {
		return "Borrow [borrowId=" + borrowId + ", borrowType=" + borrowType
				+ ", borrowName=" + borrowName + ", borrowDescribe="
				+ borrowDescribe + ", borrowBorrower=" + borrowBorrower
				+ ", borrowMoney=" + borrowMoney + ", borrowRepaymentStyle="
				+ borrowRepaymentStyle + ", borrowPeriod=" + borrowPeriod
				+ ", borrowYearRate=" + borrowYearRate + ", investTotalMoney="
				+ investTotalMoney + ", investMaxMoney=" + investMaxMoney
				+ ", investMinMoney=" + investMinMoney + ", validTime="
				+ validTime + ", autoVerify=" + autoVerify + ", useEMoney="
				+ useEMoney + "]";
	}
    
}
