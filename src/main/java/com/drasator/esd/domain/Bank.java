/*
 * Serializable record of a bank card bound to a user, with plain getters and setters over String
 * fields and a toString that lists every field. No setter checks or converts its input, so values,
 * including null, are stored exactly as passed.
 */
package com.drasator.esd.domain;

import java.io.Serializable;

/**
 * <p>ClassName: Bank</p>
 * <p>Function: 用户绑定银行卡类</p>
 */

public class Bank implements Serializable {


	/**
	 * A fixed serialVersionUID keeps previously serialized Bank objects readable while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 8397989387819492650L;


	private String id;//绑定银行卡ID加密串

	private String bankID;//银行ID

	private String bankName;//银行名称，跟ID一一对应关系

	private String branchProvince;//支行省份

	private String branchProvinceCode;//支行省份编码

	private String branchCity;//支行所在地区，决定可选支行

	private String branchCityCode;//支行所在地区编码

	private String branch;//支行名称

	private String bankCardID;//银行账号

	/**
	 * Stored as a String, so code must compare it with the text "1" or "0", not with a number.
	 */
	private String state;//是否绑定 1：绑定（当前用户默认提现银行），0：未绑定

	/**
	 * Also a String, so the flag<2 check needs the value parsed to a number first, and parsing
	 * fails on null or non-numeric text.
	 */
	private String flag;//银行卡状态，flag<2为审核中

	public String getBankCardID() {
		return bankCardID;
	}

	public String getBankID() {
		return bankID;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBranch() {
		return branch;
	}

	public String getBranchCity() {
		return branchCity;
	}

	public String getBranchCityCode() {
		return branchCityCode;
	}

	public String getBranchProvince() {
		return branchProvince;
	}

	public String getBranchProvinceCode() {
		return branchProvinceCode;
	}

	public String getFlag() {
		return flag;
	}

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public void setBankCardID(String bankCardID) {
		this.bankCardID = bankCardID;
	}

	public void setBankID(String bankID) {
		this.bankID = bankID;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setBranchCity(String branchCity) {
		this.branchCity = branchCity;
	}

	public void setBranchCityCode(String branchCityCode) {
		this.branchCityCode = branchCityCode;
	}

	public void setBranchProvince(String branchProvince) {
		this.branchProvince = branchProvince;
	}

	public void setBranchProvinceCode(String branchProvinceCode) {
		this.branchProvinceCode = branchProvinceCode;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// Every field appears in declaration order, and a null field prints as the text null.
		return "Bank [id=" + id + ", bankID=" + bankID + ", bankName="
				+ bankName + ", branchProvince=" + branchProvince
				+ ", branchProvinceCode=" + branchProvinceCode + ", branchCity="
				+ branchCity + ", branchCityCode=" + branchCityCode
				+ ", branch=" + branch + ", bankCardID=" + bankCardID
				+ ", state=" + state + ", flag=" + flag + "]";
	}




}
