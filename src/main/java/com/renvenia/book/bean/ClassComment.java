/*
 * Serializable comment record holding myc_id, cc_id and member_id, a member_name, the content, a
 * creation date, an isShow flag and two remark fields, all as strings. Every field has a
 * pass-through getter and setter, so nothing checks format, length or null.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class ClassComment implements Serializable {

	private String myc_id;
	private String cc_id;
	private String create_date;
	private String member_id;
	private String member_name;
	/**
	 * isShow is a String, not a boolean, so callers compare its text; null means it was never set.
	 */
	private String isShow;
	private String remark_one;
	private String remark_two;
	/**
	 * content is kept exactly as set; no trimming or escaping happens here.
	 */
	private String content;
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMyc_id() {
		return myc_id;
	}

	public void setMyc_id(String myc_id) {
		this.myc_id = myc_id;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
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

	public String getCc_id() {
		return cc_id;
	}

	public void setCc_id(String cc_id) {
		this.cc_id = cc_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

}
