/*
 * A read-only record of one shop item with prices, pictures, stock flags and contact text, where
 * every field is a String exposed only through a getter. With no setters or value constructor, the
 * fields are filled only by reflection such as JSON binding, and they are null when the source
 * lacks a key.
 */
package com.renvenia.book.bean;

public class YingyongInfo {
	private String create_date;
	private String remark_two;
	/**
	 * Prices and counts are stored as text, so any arithmetic needs parsing by the caller, which
	 * must handle null and malformed values.
	 */
	private String vip_price;
	private String modify_date;
	private String remark_one;
	private String pic_dec;
	private String ecg_name;
	private String ec_gid;
	private String ec_tid;
	private String content;
	private String user_id;
	private String istop;
	private String pic;
	private String price_dec;
	private String ori_price;
	/**
	 * Flags such as issoldout, istop and ishot are strings as well, so their true/false encoding
	 * is not fixed here.
	 */
	private String issoldout;
	private String mertel;
	private String ec_title;
	private String ec_id;
	private String canbuycount;
	private String ishot;

	public String getIstop() {
		return istop;
	}

	public String getEc_title() {
		return ec_title;
	}

	public String getEc_id() {
		return ec_id;
	}

	public String getModify_date() {
		return modify_date;
	}

	public String getVip_price() {
		return vip_price;
	}

	public String getEc_tid() {
		return ec_tid;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice_dec() {
		return price_dec;
	}

	public String getPic_dec() {
		return pic_dec;
	}

	public String getContent() {
		return content;
	}

	public String getOri_price() {
		return ori_price;
	}

	public String getMertel() {
		return mertel;
	}

	public String getEcg_name() {
		return ecg_name;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getRemark_two() {
		return remark_two;
	}

	public String getRemark_one() {
		return remark_one;
	}

	public String getEc_gid() {
		return ec_gid;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getIssoldout() {
		return issoldout;
	}

	public String getCanbuycount() {
		return canbuycount;
	}

	public String getIshot() {
		return ishot;
	}

}
