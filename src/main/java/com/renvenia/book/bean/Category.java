/*
 * Serializable holder for three category strings, categorybg, categorych and categoryen, with
 * plain getters and setters; nothing is checked and unset values read back as null.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class Category implements Serializable {
	
	private String categorybg;
	private String categorych;
	private String categoryen;
	public String getCategorybg() {
		return categorybg;
	}
	public void setCategorybg(String categorybg) {
		this.categorybg = categorybg;
	}
	public String getCategorych() {
		return categorych;
	}
	public void setCategorych(String categorych) {
		this.categorych = categorych;
	}
	public String getCategoryen() {
		return categoryen;
	}
	public void setCategoryen(String categoryen) {
		this.categoryen = categoryen;
	}
	
	

}
