/*
 * Holds one submission of the member as server text fields, Serializable for passing between
 * screens.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * One submission of the member; a non-empty audit_date means it has been reviewed.
 */
public class SendInfo implements Serializable {

	private String title;
	private String send_dec;
	private String create_date;
	/**
	 * May be empty or null before review, so callers must handle both.
	 */
	private String audit_date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSend_dec() {
		return send_dec;
	}

	public void setSend_dec(String send_dec) {
		this.send_dec = send_dec;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getAudit_date() {
		return audit_date;
	}

	public void setAudit_date(String audit_date) {
		this.audit_date = audit_date;
	}

}
