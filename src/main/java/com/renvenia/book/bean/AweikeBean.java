/*
 * Read-only video record: it has only getters, no setters or constructor, so its private fields
 * can be filled only by reflection or stay at their defaults. Unlike the Serializable beans around
 * it, it does not implement Serializable, so it cannot go through Java serialization as it stands.
 */
package com.renvenia.book.bean;

public class AweikeBean {

	private String video_id;// [视频ID]
	private String title;// [视频标题]
	private String image_src;// [图片地址]
	/**
	 * The explicit null is already the default for a String field, so url behaves like the other
	 * fields.
	 */
	private String url = null;
	private String content;// [视频内容]
	private String user_id;// [用户id]
	private String create_time;// [创建时间]
	private String modify_time;// [修改时间]
	private String ishot;
	private String origin;// [视频来源]
	/**
	 * downloads and size are text, so parse them before any arithmetic or numeric sort.
	 */
	private String downloads;// [视频下载数量]
	private String description;// [视频简介]
	private String size;// [文件大小]
	private String grade_id;// [适用年级]
	private String subject_id;// [关联科目]
	private String video_type;// [视频类型]

	public String getVideo_type() {
		return video_type;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDownloads() {
		return downloads;
	}

	public String getUrl() {
		return url;
	}

	public String getSize() {
		return size;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_src() {
		return image_src;
	}

	public String getDescription() {
		return description;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getVideo_id() {
		return video_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public String getModify_time() {
		return modify_time;
	}

	public String getIshot() {
		return ishot;
	}
}
