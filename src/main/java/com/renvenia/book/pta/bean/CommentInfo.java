/*
 * Holds one comment record as String fields: ids, the comment content, create and audit dates, a
 * show flag, two remarks, the member's name and picture, a reply text and a second member's id and
 * name. Every accessor is a plain get or set with no conversion, and any field not set stays null.
 */
package com.renvenia.book.pta.bean;

public class CommentInfo {

	private String pm_id;
	private String member_id;
	private String fu_id;
	private String follow_content;
	/**
	 * create_date and audit_date are plain strings; nothing here parses or checks them.
	 */
	private String create_date;
	/**
	 * Kept as text; this class gives no value of it any meaning, so any check against it is up to
	 * the caller.
	 */
	private String isShow;
	private String user_id;
	private String audit_date;
	/**
	 * remark_one and remark_two are free-form text that this class neither reads nor fills.
	 */
	private String remark_one;
	private String remark_two;
	private String member_name;
	private String pic;

	/**
	 * reply is stored apart from follow_content; neither is derived from the other.
	 */
	private String reply;

	/**
	 * second_member_id and second_member_name form a pair separate from member_id and member_name;
	 * setting one pair leaves the other unchanged.
	 */
	private String second_member_id;
	private String second_member_name;

	public String getSecond_member_id() {
		return second_member_id;
	}

	public void setSecond_member_id(String second_member_id) {
		this.second_member_id = second_member_id;
	}

	public String getSecond_member_name() {
		return second_member_name;
	}

	public void setSecond_member_name(String second_member_name) {
		this.second_member_name = second_member_name;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getFu_id() {
		return fu_id;
	}

	public void setFu_id(String fu_id) {
		this.fu_id = fu_id;
	}

	public String getPm_id() {
		return pm_id;
	}

	public void setPm_id(String pm_id) {
		this.pm_id = pm_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getFollow_content() {
		return follow_content;
	}

	public void setFollow_content(String follow_content) {
		this.follow_content = follow_content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAudit_date() {
		return audit_date;
	}

	public void setAudit_date(String audit_date) {
		this.audit_date = audit_date;
	}

	public String getRemark_one() {
		return remark_one;
	}

	public void setRemark_one(String remark_one) {
		this.remark_one = remark_one;
	}

	public String getRemark_two() {
		return remark_two;
	}

	public void setRemark_two(String remark_two) {
		this.remark_two = remark_two;
	}

}
