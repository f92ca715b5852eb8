/*
 * Plain holder of six text fields for one home-list card, each read and written through a getter
 * and setter with no checks, so every field is null until set. Gson, as JsonUtils uses it, matches
 * JSON keys to the field names as written, underscores included, so renaming a field changes which
 * key fills it.
 */
package com.renvenia.book.pta.bean;

/**
 * One card item of the parents' home: a circle post, a help post or a public event.
 */
public class PtaHomeListInfo {

	private String circle_id;
	private String pm_id;
	private String title;
	private String content;
	private String pic;
	private String address;

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public String getPm_id() {
		return pm_id;
	}

	public void setPm_id(String pm_id) {
		this.pm_id = pm_id;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
