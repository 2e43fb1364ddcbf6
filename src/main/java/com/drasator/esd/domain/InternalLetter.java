/*
 * A serializable holder for one letter row, with string fields set and read through plain getters
 * and setters.
 */
package com.drasator.esd.domain;

import java.io.Serializable;

/**
 * <p>ClassName: InternalLetter</p>
 * <p>Function: 站内信 (one row of the user's letter list)</p>
 */
public class InternalLetter implements Serializable {

	/**
	 * Fixed, so serialized letters stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;// 站内信ID

	private String title;// 标题

	private String describe;// 类型名称

	private String time;// 发送时间

	/**
	 * Kept as the raw status string and never parsed to a number.
	 */
	private String status;// 状态 0：未读，1：已读，2：已删除

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
