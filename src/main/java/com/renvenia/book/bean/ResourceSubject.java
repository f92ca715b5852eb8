/*
 * Holds four Strings with plain accessors that store values as given; grade_id is text, and
 * nothing in the class links it to a ResourceGrade, so any match between the two is made by
 * callers.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class ResourceSubject implements Serializable {
	private String rs_id;
	private String subject_name;
	private String pic;
	private String grade_id;
	
	public String getRs_id() {
		return rs_id;
	}
	public void setRs_id(String rs_id) {
		this.rs_id = rs_id;
	}
	public String getSubject_name() {
		return subject_name;
	}
	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getGrade_id() {
		return grade_id;
	}
	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	
}
