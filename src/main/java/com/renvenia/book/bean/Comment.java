/*
 * Holds one article comment as plain text fields, as the server sends them. Being Serializable, it
 * can travel in an Intent or a Bundle. CommentAdapter reads member_name, content and create_date
 * from it.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * One article comment as the server lists it; dates are plain text "yyyy-MM-dd HH:mm:ss".
 */
public class Comment implements Serializable {

	private String comm_id;
	private String article_id;
	private String content;
	private String user_id;
	private String member_name;
	/**
	 * Kept as text. It is formatted for display only through DateUtil in the comment row.
	 */
	private String create_date;
	private String modify_date;

	public String getComm_id() {
		return comm_id;
	}

	public void setComm_id(String comm_id) {
		this.comm_id = comm_id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getModify_date() {
		return modify_date;
	}

	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}

}
