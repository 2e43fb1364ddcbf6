/*
 * Holds a user's verification states together with the contact, identity and security-question
 * data behind them, as a serializable set of string fields with plain accessors. No field has an
 * initializer, so each reads as null until it is set, and a state check must treat null separately
 * from "0". UserInfo keeps one of these in its securityCenter field and prints it through this
 * class's toString.
 */
package com.drasator.esd.domain;

import java.io.Serializable;

/**
 * 安全管理
 * 
 */
public class SecurityCenter implements Serializable {
	private static final long serialVersionUID = -5687395439752432024L;
	
	private String securityLevel;//当前安全等级
	private String identityState;//身份认证状态(0=未认证  1=已认证)
	private String emailState;//邮箱认证(0=未认证  1=已认证)
	private String phoneState;//手机状态(0=未认证  1=已认证)
	private String tradePasswordState;//交易密码状态(0=未认证  1=已认证)
	private String bankState;//银行状态(0=未认证  1=已认证)
	/**
	 * Unlike the five state fields above it, nothing here fixes this field's encoding, so a check
	 * should not assume "0"/"1" without looking at where the value is set.
	 */
	private String questionState;//密保问题状态
	private String phone;
	private String emial;
	private String realname;//姓名
	private String IDCardNumber;//身份证号码
	/**
	 * Each question pairs with the answer of the same number, so question2 is answered by answer2;
	 * the class does not check that both halves of a pair are set.
	 */
	private String question1;// 问题1
	private String question2;// 问题2
	private String question3;// 问题3
	private String answer1;// 回答1
	private String answer2;// 回答2
	private String answer3;// 回答3
	public String getAnswer1() {
		return answer1;
	}
	public String getAnswer2() {
		return answer2;
	}
	public String getAnswer3() {
		return answer3;
	}
	public String getBankState() {
		return bankState;
	}
	public String getEmailState() {
		return emailState;
	}
	public String getEmial() {
		return emial;
	}
	public String getIDCardNumber() {
		return IDCardNumber;
	}
	public String getIdentityState() {
		return identityState;
	}
	public String getPhone() {
		return phone;
	}
	public String getPhoneState() {
		return phoneState;
	}
	public String getQuestion1() {
		return question1;
	}
	public String getQuestion2() {
		return question2;
	}
	public String getQuestion3() {
		return question3;
	}
	public String getQuestionState() {
		return questionState;
	}
	public String getRealname() {
		return realname;
	}
	
	public String getSecurityLevel() {
		return securityLevel;
	}
	public String getTradePasswordState() {
		return tradePasswordState;
	}
	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}
	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}
	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}
	public void setBankState(String bankState) {
		this.bankState = bankState;
	}
	public void setEmailState(String emailState) {
		this.emailState = emailState;
	}
	public void setEmial(String emial) {
		this.emial = emial;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment reaches the field without this.
	 */
	public void setIDCardNumber(String iDCardNumber) {
		IDCardNumber = iDCardNumber;
	}
	public void setIdentityState(String identityState) {
		this.identityState = identityState;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPhoneState(String phoneState) {
		this.phoneState = phoneState;
	}
	public void setQuestion1(String question1) {
		this.question1 = question1;
	}
	public void setQuestion2(String question2) {
		this.question2 = question2;
	}
	public void setQuestion3(String question3) {
		this.question3 = question3;
	}
	public void setQuestionState(String questionState) {
		this.questionState = questionState;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}
	public void setTradePasswordState(String tradePasswordState) {
		this.tradePasswordState = tradePasswordState;
	}
	/**
	 * Prints only the security level and the six state fields; phone, emial, realname,
	 * IDCardNumber and the questions and answers are left out of the text.
	 */
	@Override
	public String toString() {
		return "SecurityCenter [securityLevel=" + securityLevel
				+ ", identityState=" + identityState + ", emailState="
				+ emailState + ", phoneState=" + phoneState
				+ ", tradePasswordState=" + tradePasswordState
				+ ", bankState=" + bankState + ", questionState="
				+ questionState + "]";
	}
}
