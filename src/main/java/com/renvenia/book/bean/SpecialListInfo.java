/*
 * Holds one entry of a special as server text fields, Serializable for passing in an Intent.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * One entry of a special; pic and pic_dec hold several values joined by "·//·".
 */
public class SpecialListInfo implements Serializable {

	private String sl_id;
	private String title;
	private String content;
	/**
	 * Splitting on the "·//·" text with String.split works literally, because it holds no regex
	 * metacharacters.
	 */
	private String pic;
	private String pic_dec;
	/**
	 * The praise count as text, so it must be parsed before it can be incremented.
	 */
	private String praise;
	private String author;
	private String create_date;

	public String getSl_id() {
		return sl_id;
	}

	public void setSl_id(String sl_id) {
		this.sl_id = sl_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic_dec() {
		return pic_dec;
	}

	public void setPic_dec(String pic_dec) {
		this.pic_dec = pic_dec;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

}
