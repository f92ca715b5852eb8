/*
 * Holds GRADE_ID and DEP_ID as longs, which read 0 until set, and GRADE_NAME as a String; the
 * setters reach the fields only because each parameter's first letter differs in case from the
 * field.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class TestsGrade implements Serializable {
	private long GRADE_ID;
	private long DEP_ID;
	private String GRADE_NAME;
	

	
	public String getGRADE_NAME() {
		return GRADE_NAME;
	}
	public void setGRADE_NAME(String gRADE_NAME) {
		GRADE_NAME = gRADE_NAME;
	}
	public long getDEP_ID() {
		return DEP_ID;
	}
	public void setDEP_ID(long dEP_ID) {
		DEP_ID = dEP_ID;
	}
	public long getGRADE_ID() {
		return GRADE_ID;
	}
	public void setGRADE_ID(long gRADE_ID) {
		GRADE_ID = gRADE_ID;
	}
}
