package com.drasator.esd.domain;

import java.io.Serializable;

/**
 * 公告
 *
 */

public class Announcement implements Serializable {

	/**
	 * Keep this value fixed so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 5874463716886263880L;

	/**
	 * Every field starts null, so each getter returns null until its setter runs.
	 */
	private String tid;

	private String fid;

	private String subject;//标题

	/**
	 * Both times are kept as the raw strings set on them; nothing here parses or checks their
	 * format.
	 */
	private String dateline;//发布时间

	private String lastpos;//最新回复时间

	/* （非 Javadoc）
	 * get the dateline
	 * @return String 发布时间
	 */
	public String getDateline() {
		return dateline;
	}

	/* （非 Javadoc）
	 * get the fid
	 * @return String fid
	 */
	public String getFid() {
		return fid;
	}

	/* （非 Javadoc）
	 * get the lastpos
	 * @return String 最新回复时间
	 */
	public String getLastpos() {
		return lastpos;
	}

	/* （非 Javadoc）
	 * get the subject
	 * @return String 标题
	 */
	public String getSubject() {
		return subject;
	}

	/* （非 Javadoc）
	 * get the tid
	 * @return String tid
	 */
	public String getTid() {
		return tid;
	}

	/* （非 Javadoc）
	 * set the dateline 设置发布时间
	 * @param String 发布时间
	 */
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	/* （非 Javadoc）
	 * set the fid
	 * @param fid String
	 */
	public void setFid(String fid) {
		this.fid = fid;
	}

	/* （非 Javadoc）
	 * set the lastpos最新回复时间
	 * @param String
	 */
	public void setLastpos(String lastpos) {
		this.lastpos = lastpos;
	}

	/* （非 Javadoc）
	 * set the subject 设置标题
	 * @param String
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/* （非 Javadoc）
	 * set the tid
	 * @param String
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}

	@Override
	public String toString() {
		// Null fields print as the text "null".
		return "Announcement [tid=" + tid + ", fid=" + fid + ", subject="
				+ subject + ", dateline=" + dateline + ", lastpos=" + lastpos
				+ "]";
	}


}
