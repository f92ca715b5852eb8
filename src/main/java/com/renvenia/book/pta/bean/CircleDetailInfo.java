/*
 * A plain holder of one circle post: its id, the id of its circle, the circle picture name, title,
 * content, praise count and creation time. All of these are strings with no parsing or checks. The
 * reader must convert any number or date, for example parsing praise "12" to 12 before adding one.
 * A field that was never set reads as null.
 */
package com.renvenia.book.pta.bean;

/**
 * One circle post; praise is a number as text, create_date "yyyy-MM-dd HH:mm:ss".
 */
public class CircleDetailInfo {

	private String id;
	private String circle_id;
	private String circle_pic;
	private String title;
	private String content;
	private String praise;
	private String create_date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public String getCircle_pic() {
		return circle_pic;
	}

	public void setCircle_pic(String circle_pic) {
		this.circle_pic = circle_pic;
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

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

}
