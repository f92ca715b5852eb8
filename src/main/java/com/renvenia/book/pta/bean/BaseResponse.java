/*
 * Holds the status fields shared by responses: a numeric status code, a failure message, a session
 * value and a public shop id.
 */
package com.renvenia.book.pta.bean;

public class BaseResponse {

	/**
	 * Starts at 0, so an object whose code is never set reads as failed.
	 */
	private int isSuccess=0;
	private String Result;
	private String session;
	public int ShopId;
	/**
	 * 操作状态码，1:成功
	 */
	public int getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}
	/**
	 * 操作失败提示消息
	 */
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	
	/**
	 * True only for a code of exactly 1; 0 and any other value give false.
	 */
	public boolean isSuccess() {
		return isSuccess==1;
	}
	
	
}
