/*
 * Carries one investment entry for a loan as a serializable set of fields that are filled and read
 * through plain accessors. Unlike Borrow, the type and repayment style are ints and the two money
 * amounts are doubles. The numeric fields therefore start at 0 and 0.0, while the string fields
 * start as null.
 */
package com.drasator.esd.domain;

import java.io.Serializable;

/**
 * 投资
 * 
 */
public class Invest implements Serializable {
	private static final long serialVersionUID = -4840627149378105726L;

	private String borrowId;//标ID
	/**
	 * Stored as an int here, whereas Borrow keeps its type as text, so copying a value between the
	 * two needs an explicit conversion such as Integer.parseInt.
	 */
	private int borrowType;// 标类型
	private String borrowName;// 标名称
	private int repaymentStyle;// 还款方式
	private String borrowLimit;// 借款期限
	private String yearRate;//年利率
	/**
	 * Both money amounts are doubles, so sums of them can pick up binary rounding; for example,
	 * 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double validMoney;//有效金额
	private double investMoney;//投资金额
	private String username;//借款人
	private String autoVerify;//自动投标
	private String prepaymentStatus;//提前还款状态
	public String getAutoVerify() {
		return autoVerify;
	}
	public String getBorrowId() {
		return borrowId;
	}
	public String getBorrowLimit() {
		return borrowLimit;
	}
	public String getBorrowName() {
		return borrowName;
	}
	public int getBorrowType() {
		return borrowType;
	}
	public double getInvestMoney() {
		return investMoney;
	}
	public String getPrepaymentStatus() {
		return prepaymentStatus;
	}
	public int getRepaymentStyle() {
		return repaymentStyle;
	}
	public String getUsername() {
		return username;
	}
	public double getValidMoney() {
		return validMoney;
	}
	public String getYearRate() {
		return yearRate;
	}
	public void setAutoVerify(String autoVerify) {
		this.autoVerify = autoVerify;
	}
	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}
	public void setBorrowLimit(String borrowLimit) {
		this.borrowLimit = borrowLimit;
	}
	public void setBorrowName(String borrowName) {
		this.borrowName = borrowName;
	}
	public void setBorrowType(int borrowType) {
		this.borrowType = borrowType;
	}
	public void setInvestMoney(double investMoney) {
		this.investMoney = investMoney;
	}
	public void setPrepaymentStatus(String prepaymentStatus) {
		this.prepaymentStatus = prepaymentStatus;
	}
	public void setRepaymentStyle(int repaymentStyle) {
		this.repaymentStyle = repaymentStyle;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setValidMoney(double validMoney) {
		this.validMoney = validMoney;
	}
	public void setYearRate(String yearRate) {
		this.yearRate = yearRate;
	}
	
	/**
	 * The printed text covers every field except username.
	 */
	@Override
	public String toString() {
		return "Borrow [borrowId=" + borrowId + ", borrowType=" + borrowType
				+ ", borrowName=" + borrowName + ", repaymentStyle="
				+ repaymentStyle + ", borrowLimit=" + borrowLimit
				+ ", yearRate=" + yearRate + ", validMoney=" + validMoney
				+ ", investMoney=" + investMoney + ", autoVerify=" + autoVerify 
				+ ", prepaymentStatus=" + prepaymentStatus 
				+ "]";
	}
	
}
