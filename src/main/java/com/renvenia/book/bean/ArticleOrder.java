/*
 * Serializable ordering entry pairing an int order_num and a long hot_id with hot_name, dep_id and
 * type strings. The two primitive fields default to 0 rather than null, so an unset order or id
 * cannot be told apart from a real 0.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class ArticleOrder implements Serializable {

	private int order_num;

	private long hot_id;
	
	private String hot_name;
	
	private String dep_id;
	
	private String type;

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public String getHot_name() {
		return hot_name;
	}

	public void setHot_name(String hot_name) {
		this.hot_name = hot_name;
	}

	public String getDep_id() {
		return dep_id;
	}

	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getHot_id() {
		return hot_id;
	}

	public void setHot_id(long hot_id) {
		this.hot_id = hot_id;
	}

}
