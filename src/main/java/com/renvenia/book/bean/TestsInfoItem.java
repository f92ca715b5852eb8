/*
 * A plain mutable record of one test entry, holding its reply, grade, subject and owner fields.
 * Each field has a getter and setter that store or return the value unchanged, and nothing is
 * checked or converted. It implements Serializable, so whole instances can be written out by Java
 * serialization or carried in an Android Bundle or Intent extra.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field makes previously serialized instances unreadable.
 */
public class TestsInfoItem implements Serializable {
	/**
	 * Dates are kept as raw strings, and nothing here parses or validates their format.
	 */
	private String CREATE_DATE;
	/**
	 * The long and int fields default to 0 when never set, while the String fields default to
	 * null, so a caller cannot tell an unset number from a real 0.
	 */
	private long GRADE;
	private String TESTS_NAME;
	private long TESTS_INFO_ID;
	private String TEST_REPLY;
	private String SUBJECT_ID;
	private long ITEM_ID;
	private long GRADE_ID;
	private String TEST_DESC;
	private String TELEPHONE;
	/**
	 * STATE and IS_DEL are free strings, and the class places no rule on which values they may
	 * hold.
	 */
	private String STATE;
	private String MODIFY_DATE;
	private String IS_DEL;
	private long MEMBER_ID;
	private long DEP_ID;
	private String GRADE_NAME;
	private String REPLY_TEARCHER;
	private String REPLY_DATE;
	private String TEST_PIC;
	private int Order_flag;
	private long TESTS_ID;
	private String SUBJECT_NAME;

	
	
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

	public long getTESTS_INFO_ID() {
		return TESTS_INFO_ID;
	}

	public void setTESTS_INFO_ID(long tESTS_INFO_ID) {
		TESTS_INFO_ID = tESTS_INFO_ID;
	}

	public String getTEST_REPLY() {
		return TEST_REPLY;
	}

	public void setTEST_REPLY(String tEST_REPLY) {
		TEST_REPLY = tEST_REPLY;
	}

	public String getSUBJECT_ID() {
		return SUBJECT_ID;
	}

	public void setSUBJECT_ID(String sUBJECT_ID) {
		SUBJECT_ID = sUBJECT_ID;
	}

	public long getITEM_ID() {
		return ITEM_ID;
	}

	public void setITEM_ID(long iTEM_ID) {
		ITEM_ID = iTEM_ID;
	}

	public long getGRADE_ID() {
		return GRADE_ID;
	}

	public void setGRADE_ID(long gRADE_ID) {
		GRADE_ID = gRADE_ID;
	}

	public String getTEST_DESC() {
		return TEST_DESC;
	}

	public void setTEST_DESC(String tEST_DESC) {
		TEST_DESC = tEST_DESC;
	}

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

	public String getREPLY_TEARCHER() {
		return REPLY_TEARCHER;
	}

	public void setREPLY_TEARCHER(String rEPLY_TEARCHER) {
		REPLY_TEARCHER = rEPLY_TEARCHER;
	}

	public String getREPLY_DATE() {
		return REPLY_DATE;
	}

	public void setREPLY_DATE(String rEPLY_DATE) {
		REPLY_DATE = rEPLY_DATE;
	}

	public String getTEST_PIC() {
		return TEST_PIC;
	}

	public void setTEST_PIC(String tEST_PIC) {
		TEST_PIC = tEST_PIC;
	}

	public int getOrder_flag() {
		return Order_flag;
	}

	public void setOrder_flag(int order_flag) {
		Order_flag = order_flag;
	}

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
	
	
}
