/*
 * Serializable follow-up entry holding its own fu_id, a pm_id, user_id, member_id and member_name,
 * the follow-up text, an isShow flag, create, audit and modify dates and two remarks, all as
 * strings. Accessors pass values through unchanged, so dates keep whatever text format they were
 * given, and sorting them as strings orders them correctly only if that format sorts as plain
 * text.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class FollowUp implements Serializable {

	private String fu_id;
	/**
	 * pm_id is only stored; nothing here checks it against another record.
	 */
	private String pm_id;
	private String create_date;
	private String user_id;
	private String member_name;
	private String member_id;
	private String isShow;
	private String follow_content;
	private String remark_one;
	private String remark_two;
	/**
	 * audit_date and modify_date are set independently; no setter updates them when other fields
	 * change.
	 */
	private String audit_date;
	private String modify_date;

	public String getFu_id() {
		return fu_id;
	}

	public void setFu_id(String fu_id) {
		this.fu_id = fu_id;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getFollow_content() {
		return follow_content;
	}

	public void setFollow_content(String follow_content) {
		this.follow_content = follow_content;
	}

	public String getRemark_two() {
		return remark_two;
	}

	public void setRemark_two(String remark_two) {
		this.remark_two = remark_two;
	}

	public String getRemark_one() {
		return remark_one;
	}

	public void setRemark_one(String remark_one) {
		this.remark_one = remark_one;
	}

	public String getAudit_date() {
		return audit_date;
	}

	public void setAudit_date(String audit_date) {
		this.audit_date = audit_date;
	}

	public String getModify_date() {
		return modify_date;
	}

	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}

	public String getPm_id() {
		return pm_id;
	}

	public void setPm_id(String pm_id) {
		this.pm_id = pm_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

}
