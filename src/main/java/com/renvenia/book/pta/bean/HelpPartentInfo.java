/*
 * A plain holder of one help post. HelpPartentsAdapter reads the title, content, counts and pic;
 * pic is joined to the upload address only when it is not empty. The counts stay strings, which
 * the adapter passes straight to setText and compares with "0". pm_id is not read by that adapter.
 */
package com.renvenia.book.pta.bean;

/**
 * One help post; comment_count and praise are numbers as text, pic a path under the upload folder.
 */
public class HelpPartentInfo {

	private String pm_id;
	private String title;
	private String content;
	private String comment_count;
	private String praise;
	private String pic;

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

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
