/*
 * Serializable record tying an app_id and a member_id to a gyhd_id, a create_data value and two
 * free remark fields, all held as strings. Accessors pass values through unchanged: nothing
 * parses, defaults or checks them, so any field left unset reads back as null.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class AppInfo implements Serializable {

	private String gyhd_id;

	private String app_id;

	private String create_data;

	private String member_id;

	private String remark_one;
	private String remark_two;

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

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getGyhd_id() {
		return gyhd_id;
	}

	public void setGyhd_id(String gyhd_id) {
		this.gyhd_id = gyhd_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getCreate_data() {
		return create_data;
	}

	public void setCreate_data(String create_data) {
		this.create_data = create_data;
	}

}
