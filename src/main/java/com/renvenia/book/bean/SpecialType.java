/*
 * Holds String fields plus a list of SpecialListInfo entries, the middle level of the tree under
 * SpecialInfo's specialtype list.
 */
package com.renvenia.book.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialType implements Serializable{
	private String st_id;
	private String special_id;
	private String st_name;
	/**
	 * priority is text, so any ordering by it must parse it first: compared as strings, "10" sorts
	 * before "9".
	 */
	private String priority;
	private String remark_one;
	private String remark_two;
	
	/**
	 * Starts as an empty ArrayList; the getter returns this same list, so callers add entries in
	 * place, and only setSpecialListInfo(null) can make it null.
	 */
	private List<SpecialListInfo> specialListInfo =new ArrayList<SpecialListInfo>();

	public String getSt_id() {
		return st_id;
	}

	public void setSt_id(String st_id) {
		this.st_id = st_id;
	}

	public String getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}

	public String getSt_name() {
		return st_name;
	}

	public void setSt_name(String st_name) {
		this.st_name = st_name;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getRemark_one() {
		return remark_one;
	}

	public void setRemark_one(String remark_one) {
		this.remark_one = remark_one;
	}

	public String getRemark_two() {
		return remark_two;
	}

	public void setRemark_two(String remark_two) {
		this.remark_two = remark_two;
	}

	public List<SpecialListInfo> getSpecialListInfo() {
		return specialListInfo;
	}

	public void setSpecialListInfo(List<SpecialListInfo> specialListInfo) {
		this.specialListInfo = specialListInfo;
	}
	
}
