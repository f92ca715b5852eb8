/*
 * Holds String fields plus a list of SpecialType entries and one SpecialListInfo, forming a tree
 * in which each SpecialType carries its own SpecialListInfo list. Both object fields start
 * non-null, as an empty ArrayList and a new SpecialListInfo. The getters hand back the same
 * objects the fields hold, so callers that add to them change this bean directly.
 */
package com.renvenia.book.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialInfo implements Serializable{
	/**
	 * istop, isDeliver, isCommon and ishot are flags kept as text, and praise is also a String, so
	 * any arithmetic on it needs parsing first.
	 */
	private String istop;
	private String special_id;
	private String title;
	private String content;
	/**
	 * pic, pic_dec and pic_big are three independent strings; setting one never fills in the
	 * others.
	 */
	private String pic;
	private String pic_dec;
	private String author;
	private String create_date;
	private String modify_date;
	private String isDeliver;
	private String isCommon;
	private String praise;
	private String user_id;
	private String dep_id;
	private String remark_one;
	private String remark_two;
	private String column_name;
	private String ishot;
	private String pic_big;
	
	/**
	 * The list starts empty rather than null, so callers can add to it without a check;
	 * setSpecialtype replaces the reference, and passing null makes getSpecialtype return null.
	 */
	private List<SpecialType> specialtype =new ArrayList<SpecialType>(); //目录
	/**
	 * Created eagerly, so getSpeciallistinfo returns an object until a setter call replaces it,
	 * possibly with null.
	 */
	private SpecialListInfo speciallistinfo=new SpecialListInfo(); //资源
	
	public String getSpecial_id() {
		return special_id;
	}
	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPic_dec() {
		return pic_dec;
	}
	public void setPic_dec(String pic_dec) {
		this.pic_dec = pic_dec;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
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
	public String getIsDeliver() {
		return isDeliver;
	}
	public void setIsDeliver(String isDeliver) {
		this.isDeliver = isDeliver;
	}
	public String getIsCommon() {
		return isCommon;
	}
	public void setIsCommon(String isCommon) {
		this.isCommon = isCommon;
	}
	public String getPraise() {
		return praise;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getDep_id() {
		return dep_id;
	}
	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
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
	/**
	 * Returns the stored list itself, not a copy, so adding to or clearing the result alters this
	 * bean's data.
	 */
	public List<SpecialType> getSpecialtype() {
		return specialtype;
	}
	public void setSpecialtype(List<SpecialType> specialtype) {
		this.specialtype = specialtype;
	}
	public String getColumn_name() {
		return column_name;
	}
	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public SpecialListInfo getSpeciallistinfo() {
		return speciallistinfo;
	}
	/**
	 * Stores the given object by reference, so later changes made through the caller's handle show
	 * up here too.
	 */
	public void setSpeciallistinfo(SpecialListInfo speciallistinfo) {
		this.speciallistinfo = speciallistinfo;
	}
	
	public String getPic_big() {
		return pic_big;
	}
	public void setPic_big(String pic_big) {
		this.pic_big = pic_big;
	}
	public String getIstop() {
		return istop;
	}
	public void setIstop(String istop) {
		this.istop = istop;
	}
	
	
	
}
