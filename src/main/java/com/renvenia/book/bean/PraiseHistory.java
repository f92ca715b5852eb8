/*
 * Holds one local praise record that FinalDb maps to a table row. It is not Serializable, because
 * it stays in the database rather than travelling in Intents.
 */
package com.renvenia.book.bean;

import java.util.Date;

/**
 * A praise kept in the local FinalDb table (praiseDb, helpParentDb) so that one praise a day is allowed.
 */
public class PraiseHistory {

	/**
	 * The int field named id is what FinalDb takes as the table key.
	 */
	private int id;
	private String article_id;
	private String member_id;
	private String special_id;
	private String sl_id;
	/**
	 * A Date rather than text, so a per-day check has to compare calendar days and not exact
	 * times.
	 */
	private Date praise_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}

	public String getSl_id() {
		return sl_id;
	}

	public void setSl_id(String sl_id) {
		this.sl_id = sl_id;
	}

	public Date getPraise_time() {
		return praise_time;
	}

	public void setPraise_time(Date praise_time) {
		this.praise_time = praise_time;
	}

}
