/*
 * Holds rg_id, grade_name and dep_id as Strings with plain accessors; dep_id is text here, whereas
 * TestsGrade keeps DEP_ID as a long that reads 0 when unset.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class ResourceGrade implements Serializable {
	private String rg_id;
	private String grade_name;
	private String dep_id;
	public String getRg_id() {
		return rg_id;
	}
	public void setRg_id(String rg_id) {
		this.rg_id = rg_id;
	}
	public String getGrade_name() {
		return grade_name;
	}
	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}
	public String getDep_id() {
		return dep_id;
	}
	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
	}
}
