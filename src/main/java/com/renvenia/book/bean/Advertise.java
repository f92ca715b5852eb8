/*
 * Serializable record of one advertisement: id, name, picture address, is_used flag, remark,
 * creation time and type, all kept as plain strings. Accessors only pass values through, with no
 * checks or conversion, so a field never set reads back as null and a flag such as is_used must be
 * compared as text.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class Advertise implements Serializable{

	private String ad_id;
	private String ad_name;
	private String ad_pic;
	private String is_used;

	public String getIs_used() {
		return is_used;
	}

	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}

	public String getAd_pic() {
		return ad_pic;
	}

	public void setAd_pic(String ad_pic) {
		this.ad_pic = ad_pic;
	}

	/**
	 * These fields are declared after the first accessors but are handled exactly like the ones
	 * above.
	 */
	private String remark;
	private String create_time;
	private String ad_type;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

}
