/*
 * Holds nineteen serializable fields, five as long and the rest as String, with a getter and
 * setter per field and no checks or conversions. Field declarations are spread between accessor
 * groups rather than gathered at the top, so search by name when adding members.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class TestsInfo implements Serializable{
	/**
	 * The long fields TESTS_ID, DEP_ID, GRADE, ICON_NUM and MEMBER_ID read 0 when never set, so 0
	 * and an absent value look the same; the String fields read null instead.
	 */
	private long TESTS_ID;
	private String TEST_DESC;
	private long DEP_ID;
	/**
	 * GRADE_ID is a String here while TestsGrade holds GRADE_ID as a long, so moving a value
	 * between them needs parsing or formatting.
	 */
	private String GRADE_ID;
	private String ICON;
	private String SUBJECT_ID;
	private String SUBJECT_NAME;

	private String TESTS_NAME;
	private long GRADE;
	private String STATE;
	private long ICON_NUM;
	
	
	public String getTEST_DESC() {
		return TEST_DESC;
	}
	/**
	 * Assigns without this. because the parameter's first letter differs in case from the field;
	 * renaming the parameter to the field's exact name would leave the field unchanged.
	 */
	public void setTEST_DESC(String tEST_DESC) {
		TEST_DESC = tEST_DESC;
	}
	public String getICON() {
		return ICON;
	}
	public void setICON(String iCON) {
		ICON = iCON;
	}
	public String getSTATE() {
		return STATE;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}
	public long getGRADE() {
		return GRADE;
	}
	public void setGRADE(long gRADE) {
		GRADE = gRADE;
	}
	public String getTESTS_NAME() {
		return TESTS_NAME;
	}
	public void setTESTS_NAME(String tESTS_NAME) {
		TESTS_NAME = tESTS_NAME;
	}
	
	public String getSUBJECT_ID() {
		return SUBJECT_ID;
	}
	public void setSUBJECT_ID(String sUBJECT_ID) {
		SUBJECT_ID = sUBJECT_ID;
	}
	public String getGRADE_ID() {
		return GRADE_ID;
	}
	public void setGRADE_ID(String gRADE_ID) {
		GRADE_ID = gRADE_ID;
	}
	
	private String TELEPHONE;
	private String MODIFY_DATE;
	private String IS_DEL;
	private long MEMBER_ID;
	private String GRADE_NAME;
	
	public String getTELEPHONE() {
		return TELEPHONE;
	}
	public void setTELEPHONE(String tELEPHONE) {
		TELEPHONE = tELEPHONE;
	}
	public String getMODIFY_DATE() {
		return MODIFY_DATE;
	}
	public void setMODIFY_DATE(String mODIFY_DATE) {
		MODIFY_DATE = mODIFY_DATE;
	}
	public String getIS_DEL() {
		return IS_DEL;
	}
	public void setIS_DEL(String iS_DEL) {
		IS_DEL = iS_DEL;
	}
	public long getMEMBER_ID() {
		return MEMBER_ID;
	}
	public void setMEMBER_ID(long mEMBER_ID) {
		MEMBER_ID = mEMBER_ID;
	}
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
	private String REPLY_TEARCHER;
	public String getREPLY_TEARCHER() {
		return REPLY_TEARCHER;
	}
	public void setREPLY_TEARCHER(String rEPLY_TEARCHER) {
		REPLY_TEARCHER = rEPLY_TEARCHER;
	}
	/**
	 * Order_flag starts with a capital, but its accessors are getOrder_flag and setOrder_flag, so
	 * bean introspection names the property order_flag.
	 */
	private String Order_flag;
	public String getOrder_flag() {
		return Order_flag;
	}
	public void setOrder_flag(String order_flag) {
		Order_flag = order_flag;
	}
	private String CREATE_DATE;
	
	public String getCREATE_DATE() {
		return CREATE_DATE;
	}
	public void setCREATE_DATE(String cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}
	public long getTESTS_ID() {
		return TESTS_ID;
	}
	public void setTESTS_ID(long tESTS_ID) {
		TESTS_ID = tESTS_ID;
	}
	public String getSUBJECT_NAME() {
		return SUBJECT_NAME;
	}
	public void setSUBJECT_NAME(String sUBJECT_NAME) {
		SUBJECT_NAME = sUBJECT_NAME;
	}
	public long getICON_NUM() {
		return ICON_NUM;
	}
	public void setICON_NUM(long iCON_NUM) {
		ICON_NUM = iCON_NUM;
	}
}
