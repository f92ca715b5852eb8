/*
 * Serializable pair of strings, feature and feature_ch, with pass-through accessors; unset values
 * read back as null.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class Feature implements Serializable{
	
	private String feature;
	private String feature_ch;
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public String getFeature_ch() {
		return feature_ch;
	}
	public void setFeature_ch(String feature_ch) {
		this.feature_ch = feature_ch;
	}

	
	

}
