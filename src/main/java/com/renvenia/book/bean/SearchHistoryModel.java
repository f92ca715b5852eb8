/*
 * Maps rows of the afinal SQLite table searchcjhistory to a serializable object with an int key
 * and two String values.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 
 * 搜索历史
 *
 */
@Table(name = "searchcjhistory")
public class SearchHistoryModel implements Serializable {
	/**
	 * id is the key column named id; as an int it reads 0 until it is set or loaded.
	 */
	@Id(column = "id")
	private int id;
	//考号
	private String ks_h;
	//出生日期
	private String csrq;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getKs_h() {
		return ks_h;
	}
	public void setKs_h(String ks_h) {
		this.ks_h = ks_h;
	}
	public String getCsrq() {
		return csrq;
	}
	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}
	
	

}
