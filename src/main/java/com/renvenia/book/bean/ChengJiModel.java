/*
 * Serializable score record for one person: subject marks, a total, and personal fields, each held
 * as a String. The afinal @Id annotation makes ks_h the key column for that library's SQLite
 * mapping; the other fields carry no annotation. Marks are never converted or summed here, so
 * callers get back exactly the text they or the mapper stored.
 */
package com.renvenia.book.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

public class ChengJiModel implements Serializable {

	/**
	 * As the key column, ks_h identifies the row, so two records sharing one ks_h map to the same
	 * stored row.
	 */
	@Id(column = "ks_h")
	private String ks_h;
	private String ls;
	private String xm;
	private String yy;
	private String zx;
	private String qt_tdf;
	private String mz_tdf;
	private String xb;
	private String dl;// 地理
	/**
	 * Marks are strings, so a text sort misorders them, e.g. "9" sorts after "85"; parse them
	 * before sorting or adding.
	 */
	private String hx;// 化学
	private String sw;
	private String sx;
	private String sp;
	private String wl;// 物理
	/**
	 * zf_all is stored, not computed from the subject fields; changing a subject mark through its
	 * setter leaves it unchanged.
	 */
	private String zf_all;// 总分
	private String pg_tdf;
	private String ty;
	private String yw;
	private String lh;
	private String csrq;
	/**
	 * The fields ending in _tdf are separate strings; nothing here links them to zf_all or to each
	 * other.
	 */
	private String sf_tdf;
	
	
	
	public String getLs() {
		return ls;
	}

	public void setLs(String ls) {
		this.ls = ls;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}
	
	public String getKs_h() {
		return ks_h;
	}

	public void setKs_h(String ks_h) {
		this.ks_h = ks_h;
	}

	public String getYy() {
		return yy;
	}

	public void setYy(String yy) {
		this.yy = yy;
	}

	public String getZx() {
		return zx;
	}

	public void setZx(String zx) {
		this.zx = zx;
	}

	public String getQt_tdf() {
		return qt_tdf;
	}

	public void setQt_tdf(String qt_tdf) {
		this.qt_tdf = qt_tdf;
	}

	public String getMz_tdf() {
		return mz_tdf;
	}

	public void setMz_tdf(String mz_tdf) {
		this.mz_tdf = mz_tdf;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}

	public String getDl() {
		return dl;
	}

	public void setDl(String dl) {
		this.dl = dl;
	}

	public String getHx() {
		return hx;
	}

	public void setHx(String hx) {
		this.hx = hx;
	}

	public String getSw() {
		return sw;
	}

	public void setSw(String sw) {
		this.sw = sw;
	}

	public String getSx() {
		return sx;
	}

	public void setSx(String sx) {
		this.sx = sx;
	}

	public String getSp() {
		return sp;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	public String getWl() {
		return wl;
	}

	public void setWl(String wl) {
		this.wl = wl;
	}

	public String getZf_all() {
		return zf_all;
	}

	public void setZf_all(String zf_all) {
		this.zf_all = zf_all;
	}

	public String getPg_tdf() {
		return pg_tdf;
	}

	public void setPg_tdf(String pg_tdf) {
		this.pg_tdf = pg_tdf;
	}

	public String getTy() {
		return ty;
	}

	public void setTy(String ty) {
		this.ty = ty;
	}

	public String getYw() {
		return yw;
	}

	public void setYw(String yw) {
		this.yw = yw;
	}

	public String getLh() {
		return lh;
	}

	public void setLh(String lh) {
		this.lh = lh;
	}

	public String getCsrq() {
		return csrq;
	}

	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}

	public String getSf_tdf() {
		return sf_tdf;
	}

	public void setSf_tdf(String sf_tdf) {
		this.sf_tdf = sf_tdf;
	}
}
