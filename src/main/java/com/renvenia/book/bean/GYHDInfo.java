/*
 * Holds one public event as server text fields, with a Serializable type so it can be passed
 * between screens in an Intent.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * One public event; app_count "0" means no booking limit, gyhd_num is the number already booked.
 */
public class GYHDInfo implements Serializable {

	private String gyhd_id;
	private String title;
	private String create_date;
	private String end_date;
	/**
	 * A string, so it has to be parsed before it can be compared with gyhd_num or counted against
	 * it.
	 */
	private String app_count;
	private String gyhd_num;
	private String content;
	/**
	 * Plain text as sent by the server. Nothing here checks its format.
	 */
	private String phone;
	private String pic;
	private String member_id;

	public String getGyhd_id() {
		return gyhd_id;
	}

	public void setGyhd_id(String gyhd_id) {
		this.gyhd_id = gyhd_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getApp_count() {
		return app_count;
	}

	public void setApp_count(String app_count) {
		this.app_count = app_count;
	}

	public String getGyhd_num() {
		return gyhd_num;
	}

	public void setGyhd_num(String gyhd_num) {
		this.gyhd_num = gyhd_num;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

}
