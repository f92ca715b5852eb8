package com.renvenia.book.pta.bean;

/**
 * One year offered for the three-year score lookup.
 */
public class YearInfo {

	/**
	 * The year is held as text, so parse it before comparing numerically.
	 */
	private String year;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

}
