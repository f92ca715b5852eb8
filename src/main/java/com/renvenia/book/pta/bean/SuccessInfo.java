package com.renvenia.book.pta.bean;

/**
 * Reply of the posting calls; success is the text "true" when the server accepted it.
 */
public class SuccessInfo {

	private String success;
	/**
	 * Null when the reply carries no msg key.
	 */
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
