package com.drasator.esd.domain;

import java.io.Serializable;

/**
 *  智能自动投资推荐
 */
public class AutoBid implements Serializable {

	/**
	 * Every string field starts as "" rather than null, and autoBid starts false. Times and
	 * amounts are strings that are neither parsed nor range-checked here.
	 */
	private static final long serialVersionUID = -8154275914495744137L;
	/**
	 * 自动投标开关，默认关
	 */
	private boolean autoBid = false;
	/**
	 * 每月投资金额
	 */
	private String everydayInvestSum = "";
	/**
	 * 留存金额
	 */
	private String reservedMoney = "" ;
	/**
	 *投资范围排位
	 */
	private String autotenderUserRuleRank = "";
	/**
	 * 自动投资时间开始
	 */
	private String autoBidTimeStart = "";
	/**
	 * 自动投资时间结束
	 */
	private String autoBidTimeEnd = "";

	/**
	 * 最近自动投资时间
	 */
	private String flag = "";


	/*
	get the autoBidTimeEnd 自动投资时间结束
	@return String

	*/
	public String getAutoBidTimeEnd() {
		// Nothing here checks that the start time comes before the end time.
		return autoBidTimeEnd;
	}
	/*
	get the autoBidTimeStart 自动投资时间开始
	@return String

	*/
	public String getAutoBidTimeStart() {
		return autoBidTimeStart;
	}
	/*
	get the autotenderUserRuleRank 投资范围排位
	@return String

	*/
	public String getAutotenderUserRuleRank() {
		return autotenderUserRuleRank;
	}
	/*
	get the everydayInvestSum 每月投资金额
	@return String

	*/
	public String getEverydayInvestSum() {
		return everydayInvestSum;
	}
	/*
	get the flag 最近自动投资时间
	@return String

	*/
	public String getFlag() {
		return flag;
	}
	/*
	get the reservedMoney 留存金额
	@return String

	*/
	public String getReservedMoney() {
		return reservedMoney;
	}
	/*
	get the autoBid 自动投资开关状态
	@return boolean

	*/
	public boolean isAutoBid() {
		return autoBid;
	}
	/*
	set the autoBid = arg1  自动投资开关状态
	@param boolean
	*/
	public void setAutoBid(boolean autoBid) {
		this.autoBid = autoBid;
	}
	/*
	set the autoBidTimeEnd = arg1  自动投资时间结束
	@param String
	*/
	public void setAutoBidTimeEnd(String autoBidTimeEnd) {
		// Setters store whatever is passed, including null, which replaces the "" default.
		this.autoBidTimeEnd = autoBidTimeEnd;
	}
	/*
	set the autoBidTimeStart = arg1  自动投资时间开始
	@param String
	*/
	public void setAutoBidTimeStart(String autoBidTimeStart) {
		this.autoBidTimeStart = autoBidTimeStart;
	}
	/*
	set the autotenderUserRuleRank = arg1 投资范围排位
	@param String
	*/
	public void setAutotenderUserRuleRank(String autotenderUserRuleRank) {
		this.autotenderUserRuleRank = autotenderUserRuleRank;
	}
	/*
	set the everydayInvestSum = arg1 每月投资金额
	@param String
	*/
	public void setEverydayInvestSum(String everydayInvestSum) {
		this.everydayInvestSum = everydayInvestSum;
	}
	/*
	set the flag = arg1 最近自动投资时间
	@param String
	*/
	public void setFlag(String flag) {
		this.flag = flag;
	}
	/*
	set the reservedMoney = arg1 留存金额
	@param String
	*/
	public void setReservedMoney(String reservedMoney) {
		this.reservedMoney = reservedMoney;
	}
	@Override
	public String toString() {
		// autotenderUserRuleRank and flag are left out of this output.
		return "AutoBid [autoBid=" + autoBid + ", everydayInvestSum="
				+ everydayInvestSum + ", reservedMoney=" + reservedMoney
				+ ", autoBidTimeStart=" + autoBidTimeStart
				+ ", autoBidTimeEnd=" + autoBidTimeEnd + "]";
	}



}
