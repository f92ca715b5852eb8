/*
 * Serializable model of one article: title, dates, author, column, counters and flags as strings,
 * plus nested PostMessage, SpecialInfo, SpecialListInfo and Resource objects and a SpecialType
 * list. The constructor gives each nested object and the list a fresh empty instance, so a new
 * Article can be used without null checks on them until a setter replaces one. Every other field
 * starts as null, including orderNumber, which is an Integer kept apart from the String order_num.
 */
package com.renvenia.book.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Article implements Serializable  {

	private String article_id;
	private String title;
	private String create_date;
	private String remark_one;
	private String remark_two;
	private String user_id;
	/**
	 * praise, downloads and comment_total are text, not numbers; parse them before adding or
	 * comparing, and note that Integer.parseInt throws on null or on text such as "".
	 */
	private String praise;
	private String image_src;
	private String size;
	private String downloads;
	private String url;
	private String ishot;
	private String author;
	private String area;
	private String comment_total;
	
	/**
	 * Filled with an empty PostMessage by the constructor, so it is non-null on a new Article
	 * unless setPostMessage(null) is called.
	 */
	private PostMessage postMessage;
	
	private SpecialInfo specialInfo;
	
	/**
	 * Starts as an empty ArrayList so callers can iterate or add to it at once.
	 */
	private List<SpecialType> specialtype;
	private SpecialListInfo speciallistinfo;
	
	private String column_name;
	private String modify_date;
	private String article_dec;
	private String column_id;
	private String article_type;
	private String pic;
	private String pic_dec;
	/**
	 * content is stored as given; nothing here trims, escapes or limits its length.
	 */
	private String content;
	private String isDelete;
	private String isComment;
	private Resource resource;
	private String push_flag;
	/**
	 * order_num and orderNumber are separate fields; neither setter updates the other, so they can
	 * disagree.
	 */
	private String order_num;
	/**
	 * Integer rather than int, so an unset order reads as null; unboxing it into an int before it
	 * is set throws NullPointerException.
	 */
	private Integer orderNumber;
	private String subject_id;
	

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getImage_src() {
		return image_src;
	}

	public void setImage_src(String image_src) {
		this.image_src = image_src;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getComment_total() {
		return comment_total;
	}

	public void setComment_total(String comment_total) {
		this.comment_total = comment_total;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	/**
	 * Pre-creates the four nested objects and the list so a new Article can be filled step by step
	 * through their own setters; the string fields stay null.
	 */
	public Article() {
		postMessage = new PostMessage();
			
			specialInfo = new SpecialInfo();
			specialtype = new ArrayList<SpecialType>();
			speciallistinfo = new SpecialListInfo();
			resource = new Resource();
		
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public SpecialInfo getSpecialInfo() {
		return specialInfo;
	}

	public void setSpecialInfo(SpecialInfo specialInfo) {
		this.specialInfo = specialInfo;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this Article.
	 */
	public List<SpecialType> getSpecialtype() {
		return specialtype;
	}

	/**
	 * Keeps the caller's list reference, so later changes by either side are shared, and passing
	 * null undoes the constructor's empty default.
	 */
	public void setSpecialtype(List<SpecialType> specialtype) {
		this.specialtype = specialtype;
	}

	public SpecialListInfo getSpeciallistinfo() {
		return speciallistinfo;
	}

	public void setSpeciallistinfo(SpecialListInfo speciallistinfo) {
		this.speciallistinfo = speciallistinfo;
	}

	public String getPush_flag() {
		return push_flag;
	}

	public void setPush_flag(String push_flag) {
		this.push_flag = push_flag;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public PostMessage getPostMessage() {
		return postMessage;
	}

	public void setPostMessage(PostMessage postMessage) {
		this.postMessage = postMessage;
	}

	public Resource getResource() {
		return resource;
	}

	/**
	 * Passing null here removes the empty Resource the constructor supplied, so later
	 * getResource() callers must check for null.
	 */
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getModify_date() {
		return modify_date;
	}

	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}

	public String getArticle_dec() {
		return article_dec;
	}

	public void setArticle_dec(String article_dec) {
		this.article_dec = article_dec;
	}

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getArticle_type() {
		return article_type;
	}

	public void setArticle_type(String article_type) {
		this.article_type = article_type;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getRemark_two() {
		return remark_two;
	}

	public void setRemark_two(String remark_two) {
		this.remark_two = remark_two;
	}

	public String getRemark_one() {
		return remark_one;
	}

	public void setRemark_one(String remark_one) {
		this.remark_one = remark_one;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

}
