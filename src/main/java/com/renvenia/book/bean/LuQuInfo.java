/*
 * A serializable holder of eight String fields, each with a plain getter and setter that store and
 * return the value unchanged; nothing is validated or derived, so an unset field reads null.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

public class LuQuInfo implements Serializable{
	/**
	 * Fields pair up by suffix, _h and _mc, for pc, yx and yxzy, beside ks_h and xm; the pairing
	 * lives only in the names.
	 */
	private String ks_h;
	private String xm;
	private String pc_h;
	private String pc_mc;
	private String yx_h;
	private String yx_mc;
	private String yxzy_h;
	private String yxzy_mc;
	public String getKs_h() {
		return ks_h;
	}
	public void setKs_h(String ks_h) {
		this.ks_h = ks_h;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getPc_h() {
		return pc_h;
	}
	public void setPc_h(String pc_h) {
		this.pc_h = pc_h;
	}
	public String getPc_mc() {
		return pc_mc;
	}
	public void setPc_mc(String pc_mc) {
		this.pc_mc = pc_mc;
	}
	public String getYx_h() {
		return yx_h;
	}
	public void setYx_h(String yx_h) {
		this.yx_h = yx_h;
	}
	public String getYx_mc() {
		return yx_mc;
	}
	public void setYx_mc(String yx_mc) {
		this.yx_mc = yx_mc;
	}
	public String getYxzy_h() {
		return yxzy_h;
	}
	public void setYxzy_h(String yxzy_h) {
		this.yxzy_h = yxzy_h;
	}
	public String getYxzy_mc() {
		return yxzy_mc;
	}
	public void setYxzy_mc(String yxzy_mc) {
		this.yxzy_mc = yxzy_mc;
	}
	
	
}
