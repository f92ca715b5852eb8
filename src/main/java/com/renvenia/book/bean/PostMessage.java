/*
 * Holds nineteen String fields as a serializable bean; every getter and setter stores and returns
 * the value as given, with no checks or defaults, so unset fields read null.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class PostMessage implements Serializable{
	/**
	 * isComment, isShow and ishot are flags held as text, so tests on them compare strings and
	 * must allow for null when unset.
	 */
	private String isComment;
	private String content;
	private String title;
	/**
	 * create_date, modify_date and audit_date are raw strings; nothing here parses them, so
	 * sorting or comparing them depends on the format the setter received.
	 */
	private String create_date;
	private String remark_two;
	private String remark_one;
	private String modify_date;
	private String pic;
	private String pic_dec;
	private String audit_date;
	private String type_name;
	private String pm_id;
	private String pmtype_id;
	private String area;
	/**
	 * user_id and member_id sit side by side with no rule tying one to the other; each is set on
	 * its own.
	 */
	private String user_id;
	private String isShow;
	private String column_name;
	private String ishot;
	private String member_id;
	
	
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getModify_date() {
		return modify_date;
	}
	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPic_dec() {
		return pic_dec;
	}
	public void setPic_dec(String pic_dec) {
		this.pic_dec = pic_dec;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getPm_id() {
		return pm_id;
	}
	public void setPm_id(String pm_id) {
		this.pm_id = pm_id;
	}
	public String getPmtype_id() {
		return pmtype_id;
	}
	public void setPmtype_id(String pmtype_id) {
		this.pmtype_id = pmtype_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public String getColumn_name() {
		return column_name;
	}
	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}
	/**
	 * getIshot gives the property name ishot in lower case, unlike isShow and isComment, so code
	 * that matches properties by exact name needs each spelling as written.
	 */
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	
	
	
}
