/*
 * A plain holder of one comment's author id and name, its text, the reply word and the answered
 * member's name. The getters return the fields unchanged and the setters add no checks, so a value
 * that was never set reads as null. Callers must check for that before concatenating or measuring.
 */
package com.renvenia.book.pta.bean;

/**
 * One comment under a circle post; reply and second_member_name are set when it answers another member.
 */
public class CircleCommentInfo {

	private String member_id;
	private String member_name;
	private String content;
	private String reply;
	private String second_member_name;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getSecond_member_name() {
		return second_member_name;
	}

	public void setSecond_member_name(String second_member_name) {
		this.second_member_name = second_member_name;
	}

}
