/*
 * Serializable entry holding int DEP_ID and GRADE_ID values and a GRADE_NAME string. The int ids
 * default to 0 when unset, so a 0 cannot be told apart from a missing value.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class Gride implements Serializable{
	

	/**
	 * Java serialization checks this value on read, so changing it makes objects stored earlier
	 * fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private int DEP_ID;
	
	private int GRADE_ID;
	
	private String GRADE_NAME;

	public String getGRADE_NAME() {
		return GRADE_NAME;
	}

	public void setGRADE_NAME(String gRADE_NAME) {
		GRADE_NAME = gRADE_NAME;
	}


	public int getDEP_ID() {
		return DEP_ID;
	}

	public void setDEP_ID(int dEP_ID) {
		DEP_ID = dEP_ID;
	}

	public int getGRADE_ID() {
		return GRADE_ID;
	}

	public void setGRADE_ID(int gRADE_ID) {
		GRADE_ID = gRADE_ID;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
    
	
	
	
	
	

}
