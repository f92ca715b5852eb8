/*
 * Carries twenty-five String fields for one member as a serializable bean, each exposed by a
 * getter and setter that store the value as given with no checks, defaults or derived values, so
 * any field never set reads null. Accessors appear in a different order from the field list, so
 * look fields up by name rather than by position.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's members; adding, removing
 * or renaming a member changes it, and bytes serialized before the change no longer read back.
 */
public class MemberInfo implements Serializable{
	
	private String member_id;
	private String grade;
	private String modify_date;
	private String remark_one;
	private String remark_two;
	/**
	 * isPay is a String, not a boolean, so callers compare its text; null means it was never set,
	 * and no accessor here turns that into false.
	 */
	private String isPay;
	private String dep_id;
	private String dep_name;
	private String school_name;
	private String class_name;
	/**
	 * reg_time and pay_time, like modify_date, are raw text, so their format is whatever the
	 * setter was given and nothing here parses or orders them.
	 */
	private String reg_time;
	private String pay_time;
	private String login_pwd;
	private String login_tel;
	private String member_no;
	private String school_id;
	private String school_link;
	private String pic;
	private String class_id;
	private String synopsis;
	private String member_type;
	private String email;
	private String member_name;
	private String webview_size;
	private String class_ch;
	
	public String getMember_type() {
		return member_type;
	}
	public void setMember_type(String member_type) {
		this.member_type = member_type;
	}
	public String getClass_ch() {
		return class_ch;
	}
	public void setClass_ch(String class_ch) {
		this.class_ch = class_ch;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getDep_name() {
		return dep_name;
	}
	public void setDep_name(String dep_name) {
		this.dep_name = dep_name;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	/**
	 * The getter for isPay is getIsPay, so bean introspection names the property isPay rather than
	 * pay; a mapper that fills beans by property name must use that key.
	 */
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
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
	public String getModify_date() {
		return modify_date;
	}
	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}
	public String getDep_id() {
		return dep_id;
	}
	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getPay_time() {
		return pay_time;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public String getLogin_pwd() {
		return login_pwd;
	}
	public void setLogin_pwd(String login_pwd) {
		this.login_pwd = login_pwd;
	}
	public String getLogin_tel() {
		return login_tel;
	}
	public void setLogin_tel(String login_tel) {
		this.login_tel = login_tel;
	}
	public String getMember_no() {
		return member_no;
	}
	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}
	
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	
	/**
	 * Underscores are kept in accessor names, so getMember_id maps to the property member_id;
	 * renaming a field without its getter and setter leaves the two out of step.
	 */
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	
	public String getSchool_link() {
		return school_link;
	}
	public void setSchool_link(String school_link) {
		this.school_link = school_link;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getSynopsis() {
		return synopsis;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getWebview_size() {
		return webview_size;
	}
	public void setWebview_size(String webview_size) {
		this.webview_size = webview_size;
	}
	
	
	
}
