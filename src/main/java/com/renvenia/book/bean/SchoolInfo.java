/*
 * Holds eight Strings as a serializable bean with plain getters and setters and no checks, so
 * unset fields read null.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class SchoolInfo implements Serializable{
	/**
	 * school_id, school_name, dep_id, school_link, pic and synopsis share names and the String
	 * type with MemberInfo fields, but nothing here copies values between the two classes; a
	 * caller must move each field itself.
	 */
	private String remark_two;
	private String remark_one;
	private String synopsis;
	private String school_id;
	private String school_name;
	private String dep_id;
	private String school_link;
	private String pic;
	
	
	/**
	 * Accessors follow neither the field order nor alphabetical order, so locate them by name when
	 * adding or removing a field.
	 */
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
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
	public String getSynopsis() {
		return synopsis;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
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
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getDep_id() {
		return dep_id;
	}
	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
	}
	
	
	
}
