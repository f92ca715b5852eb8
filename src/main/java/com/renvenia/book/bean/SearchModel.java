package com.renvenia.book.bean;

/**
 * The date text picked in the birth-date picker.
 */
public class SearchModel {

	/**
	 * The picked date as display text, never parsed here.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
