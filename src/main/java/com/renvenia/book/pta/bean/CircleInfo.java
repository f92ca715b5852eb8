/*
 * Holds one circle's record with every field kept as a String, including counts, dates, level and
 * status, so any numeric or date handling is left to callers. Each field has a plain getter and
 * setter pair with no logic between them, and fields not set stay null.
 */
package com.renvenia.book.pta.bean;

public class CircleInfo {
	private String circle_id;
	private String dep_id;
	private String circle_name;
	private String circle_pic;
	private String circle_desc;
	private String level;
	private String status;
	/**
	 * create_date and modify_date are stored exactly as given with no parsing or format check;
	 * comparing them as strings orders them correctly only if the source format sorts that way.
	 */
	private String create_date;
	private String modify_date;
	/**
	 * praise_count, share_count, article_count and total_count are text, not numbers: parse them
	 * before arithmetic, since string order puts "100" before "99", and expect null when a value
	 * was never set.
	 */
	private String praise_count;
	private String share_count;
	private String article_count;
	private String total_count;
	private String isuser;
	
	public String getCircle_desc() {
		return circle_desc;
	}
	/**
	 * Setters here store the value as passed, with no trimming, validation or null check.
	 */
	public void setCircle_desc(String circle_desc) {
		this.circle_desc = circle_desc;
	}
	
	public String getCircle_id() {
		return circle_id;
	}
	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}
	public String getDep_id() {
		return dep_id;
	}
	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
	}
	public String getCircle_pic() {
		return circle_pic;
	}
	public void setCircle_pic(String circle_pic) {
		this.circle_pic = circle_pic;
	}
	public String getCircle_name() {
		return circle_name;
	}
	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getModify_date() {
		return modify_date;
	}
	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getShare_count() {
		return share_count;
	}
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}
	public String getArticle_count() {
		return article_count;
	}
	public void setArticle_count(String article_count) {
		this.article_count = article_count;
	}
	public String getTotal_count() {
		return total_count;
	}
	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
	public String getIsuser() {
		return isuser;
	}
	public void setIsuser(String isuser) {
		this.isuser = isuser;
	}
	

}
