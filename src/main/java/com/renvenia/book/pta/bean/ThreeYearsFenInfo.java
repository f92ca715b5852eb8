/*
 * Bundles a success value with a list of YearInfo and a list of SchoolInfo.
 */
package com.renvenia.book.pta.bean;

import java.util.List;

public class ThreeYearsFenInfo {
	private String success;
	private List<YearInfo> yearlList;
	private List<SchoolInfo> schoolList;

	/**
	 * success is a String, unlike the int code and isSuccess() check in BaseResponse; no helper
	 * here turns it into a boolean.
	 */
	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<YearInfo> getYearlList() {
		return yearlList;
	}

	public void setYearlList(List<YearInfo> yearlList) {
		this.yearlList = yearlList;
	}

	public List<SchoolInfo> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(List<SchoolInfo> schoolList) {
		this.schoolList = schoolList;
	}
	
}
