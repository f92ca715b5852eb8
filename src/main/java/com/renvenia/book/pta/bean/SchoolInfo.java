/*
 * Holds a single school name as text, which is null until setSchool_name is called.
 */
package com.renvenia.book.pta.bean;

public class SchoolInfo {
	
	private String school_name;

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	
}
