/*
 * Holds one teaching resource as server text fields, Serializable so the list screen can pass it
 * to a detail screen. Every field is a String, including downloads and size, so counts and sizes
 * must be parsed before any arithmetic.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * One teaching resource; ishot "1" marks a hot one, subject_id picks the subject icon.
 */
public class Resource implements Serializable {

	private String resource_id;
	private String title;
	private String column_name;
	private String description;
	private String subject_id;
	private String subject_name;
	private String image_src;
	private String downloads;
	/**
	 * Text as sent by the server, shown or parsed by whoever uses it. No unit is fixed here.
	 */
	private String size;
	/**
	 * Compared as text, so "1" and 1 are not the same value.
	 */
	private String ishot;
	private String url;

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getImage_src() {
		return image_src;
	}

	public void setImage_src(String image_src) {
		this.image_src = image_src;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
