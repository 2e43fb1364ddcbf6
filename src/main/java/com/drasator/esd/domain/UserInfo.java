/*
 * Gathers a user's profile, balances and counters, along with the nested account, security and
 * auto-bid objects, into one serializable value filled through setters and read through getters.
 * Text fields without initializers start as null, while VIPStatus, integralUse, eMoney, useMoney
 * and letterCount start as empty strings. Nothing is derived here: each getter returns what was
 * last set, and each setter stores the given reference rather than a copy.
 */
package com.drasator.esd.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人基本信息
 * 
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = -4615184180158144564L;

	private String userId;// 数字ID 
	private String guid;
	private String username;// 用户名
	private String password;// 密码
	private String phone;// 电话
	private String email;// 邮箱
	private String referrer;// 推介人
	private String userImage;// 用户头像
	private String userLeverImage;// 用户等级图片
	private String VIPStatus = "";// VIP状态
	private String VIPStopTime;// VIP 到期时间
	private String integralUse="";// 用户积分
	private String eMoney="";// 电子储蓄
	private String useMoney="";// 可用余额
	private String letterCount="";// 消息数量
	/**
	 * Stays null until setInvestBorrowAccount is called; toString then embeds that object's own
	 * text, and prints "null" while it is unset.
	 */
	private UserInvestBorrowAccount investBorrowAccount;
	private SecurityCenter securityCenter;
	private AutoBid autoBid;
	/**
	 * Stored independently of bidRuleList. For example, setBidRuleCount(3) on a user whose list
	 * holds two rules leaves both values as given, so code that changes one has to update the
	 * other.
	 */
	private int bidRuleCount;
	/**
	 * Public and created as an empty ArrayList, so callers add rules to it directly. It has no
	 * getter or setter, and it is never null unless a caller reassigns it.
	 */
	public List<BidRule> bidRuleList = new ArrayList<BidRule>();
	
	public AutoBid getAutoBid() {
		return autoBid;
	}
	public int getBidRuleCount() {
		return bidRuleCount;
	}
	public String getEmail() {
		return email;
	}
	public String getGuid() {
		return guid;
	}
	public String getIntegralUse() {
		return integralUse;
	}
	public UserInvestBorrowAccount getInvestBorrowAccount() {
		return investBorrowAccount;
	}
	public String getLetterCount() {
		return letterCount;
	}
	
	public String getPassword() {
		return password;
	}
	public String getPhone() {
		return phone;
	}
	public String getReferrer() {
		return referrer;
	}
	public SecurityCenter getSecurityCenter() {
		return securityCenter;
	}
	public String getUseMoney() {
		return useMoney;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserImage() {
		return userImage;
	}
	public String getUserLeverImage() {
		return userLeverImage;
	}
	
	public String getUsername() {
		return username;
	}
	public String getVIPStatus() {
		return VIPStatus;
	}
	public String getVIPStopTime() {
		return VIPStopTime;
	}
	public String geteMoney() {
		return eMoney;
	}
	public void setAutoBid(AutoBid autoBid) {
		this.autoBid = autoBid;
	}
	public void setBidRuleCount(int bidRuleCount) {
		this.bidRuleCount = bidRuleCount;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setIntegralUse(String integralUse) {
		this.integralUse = integralUse;
	}
	public void setInvestBorrowAccount(UserInvestBorrowAccount investBorrowAccount) {
		this.investBorrowAccount = investBorrowAccount;
	}
	public void setLetterCount(String letterCount) {
		this.letterCount = letterCount;
	}
	

	public void setPassword(String password) {
		this.password = password;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}
	public void setSecurityCenter(SecurityCenter securityCenter) {
		this.securityCenter = securityCenter;
	}

	public void setUseMoney(String useMoney) {
		this.useMoney = useMoney;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public void setUserLeverImage(String userLeverImage) {
		this.userLeverImage = userLeverImage;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * The parameter name differs from VIPStatus only in case, so the assignment reaches the field
	 * without this; setVIPStopTime works the same way.
	 */
	public void setVIPStatus(String vIPStatus) {
		VIPStatus = vIPStatus;
	}
	public void setVIPStopTime(String vIPStopTime) {
		VIPStopTime = vIPStopTime;
	}
	public void seteMoney(String eMoney) {
		this.eMoney = eMoney;
	}
	/**
	 * Prints every field except bidRuleCount, building the nested parts from the toString of each
	 * object and of the list.
	 */
	@Override
	public String toString() {
		return "UserInfo [userId=" + userId + ", guid=" + guid + ", username="
				+ username + ", password=" + password + ", phone=" + phone
				+ ", email=" + email + ", referrer=" + referrer
				+ ", userImage=" + userImage + ", userLeverImage="
				+ userLeverImage + ", VIPStatus=" + VIPStatus
				+ ", VIPStopTime=" + VIPStopTime + ", integralUse="
				+ integralUse + ", eMoney=" + eMoney + ", useMoney=" + useMoney
				+ ", letterCount=" + letterCount + ", investBorrowAccount="
				+ investBorrowAccount + ", securityCenter=" + securityCenter
				+ ", autoBid=" + autoBid + ", bidRuleList=" + bidRuleList + "]";
	}
	
}
