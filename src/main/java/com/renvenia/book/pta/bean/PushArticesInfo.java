/*
 * Holds a reply's success flag and message, both as text and null until set, so callers compare
 * success as a string rather than as a boolean.
 */
package com.renvenia.book.pta.bean;

/**
 * Reply of getPushArticleDesc.
 */
public class PushArticesInfo {

	private String success;
	private String msg;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
