/*
 * Pairs a success flag kept as text with the LQScoreInfo entries carried under the key slhInfo;
 * Gson leaves the list null, not empty, when the reply has no such key.
 */
package com.renvenia.book.pta.bean;

import java.util.List;

/**
 * The admission scores of one school and year.
 */
public class SchoolLQScoreInfo {

	private String success;
	private List<LQScoreInfo> slhInfo;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public List<LQScoreInfo> getSlhInfo() {
		return slhInfo;
	}

	public void setSlhInfo(List<LQScoreInfo> slhInfo) {
		this.slhInfo = slhInfo;
	}

}
