/*
 * Static constants for server endpoints, paging sizes, content type codes and flag values. Each
 * endpoint is API plus a path, and each ends in "?" or "=", so callers append query parameters or
 * an id directly. The image and video bases are written out in full rather than built from API, so
 * changing API does not move them.
 */
package com.renvenia.book.pta.util;

public class Constants {
	public static final String SHARED_SECRET = "YOUR_SHARED_SECRET";

	// 服务器地址
	public static final String API = "http://www.api-server.example:9090/";
	public static final String IMAGE_URL = "http://www.api-server.example:9090/hxmob/mimage/circle/";
	public static final String IMAGE_URL2 = "http://www.api-server.example:9090/upload/";
	public static final String VIDEO_URL = "http://www.api-server.example:9090//hxmob/mimage/";

	// 分页加载数
	public static final String PAGE_SIZE = "6";
	public static final String PAGE_SIZE_CIRCLE = "10";

	public static final String postAppInfo = API + "education/education/api/postAppInfo?";

	// 删除应用
	public static final String removeAppInfo = API + "education/education/api/removeAppInfo?";

	// 过往活动
	public static final String getMyGYHDInfo = API + "education/education/api/getMyGYHDInfo?";

	// 分享在精华
	public static final String addPostMessage = API + "education/education/api/addPostMessage?";

	// 精华评论
	public static final String postComment = API + "education/education/api/postComment?";

	// 精华获取评论接口
	public static final String getEssenceComment = API + "education/education/api/getEssenceComment?";

	// 分享
	public static final String PostMessageShare = API + "education/education/api/showPostMessageShare?pm_id=";
	/**
	 * Ends in "article_id=", so the caller appends only the article id; PostMessageShare above
	 * works the same way with pm_id.
	 */
	public static final String SharedAddress = API + "education/education/api/showArticleShare?article_id=";

	// 圈子贴
	public static final String addCircleArticle = API + "education/education/api/addCircleArticle?";

	// 家长评价
	public static final String addPTApraise = API + "education/education/api/addPTApraise?";
	/**
	 * These short codes tell the content kinds apart: circle, activity, essence and help-parent.
	 */
	public static final String CIRCLE_TYPE = "qz";
	public static final String ACTIVITY_TYPE = "hd";
	public static final String ESSENCE_TYPE = "jh";
	public static final String HELP_PARTENT_TYPE = "bjz";

	// 获取公益活动列表
	public static final String getGYHDInfo = API + "education/education/api/getGYHDInfo?";
	public static final String DES_KEY_BUINESS_PASSWORD = "";

	/**
	 * Two distinct int flags, 100 and 101, that separate a help-parent comment from a praise.
	 */
	public static final int FLAG_HELP_PARENT_COMMENT = 100;
	public static final int FLAG_HELP_PARENT_PAISE = 101;
	
	public static final String SOURCE_ADDR="";

}
