/*
 * Serializable column record with the same string fields as ColumnChildInfo plus a list of
 * ColumnChildInfo children, giving a two-level tree, because the child type holds no list of its
 * own. The list starts empty rather than null, so a new ColumnInfo can be looped over or filled at
 * once.
 */
package com.renvenia.book.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColumnInfo implements Serializable {

	private String column_id;
	private String column_name;
	private String remark_one;
	private String remark_two;
	private String create_date;
	private String isToll;
	private String pid;
	private String priority;
	private String modify_date;
	private String dep_id;
	private String isshow;

	/**
	 * Initialized at declaration, so every new ColumnInfo starts with an empty list until setChild
	 * replaces it.
	 */
	private List<ColumnChildInfo> child = new ArrayList<ColumnChildInfo>();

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

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getIsToll() {
		return isToll;
	}

	public void setIsToll(String isToll) {
		this.isToll = isToll;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries changes this column's children
	 * directly.
	 */
	public List<ColumnChildInfo> getChild() {
		return child;
	}

	/**
	 * Keeps the caller's list, not a copy, so later edits to it show up here; passing null removes
	 * the empty default.
	 */
	public void setChild(List<ColumnChildInfo> child) {
		this.child = child;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
}
