/*
 * Holds one post of the member's class as server text fields. Being Serializable, it can be handed
 * to another screen in an Intent.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * One post of the member's class; url names the video file, pic the picture.
 */
public class MyClassInfo implements Serializable {

	private String myc_id;
	private String title;
	private String content;
	private String create_date;
	/**
	 * pic and url are separate fields, so one post can carry both a picture and a video.
	 */
	private String pic;
	private String url;
	private String user_id;

	public String getMyc_id() {
		return myc_id;
	}

	public void setMyc_id(String myc_id) {
		this.myc_id = myc_id;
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

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
