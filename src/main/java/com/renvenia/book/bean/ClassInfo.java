package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * A class the member can bind to; kept in the ACache class list, so it is Serializable.
 */
public class ClassInfo implements Serializable {

	/**
	 * Without a declared serialVersionUID, changing these fields can make previously cached
	 * objects unreadable.
	 */
	private String class_id;
	private String class_name;
	private String grade;
	private String school_name;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

}
