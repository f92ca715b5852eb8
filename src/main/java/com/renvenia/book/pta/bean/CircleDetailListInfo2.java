/*
 * Groups one article's detail, its image list and its comment list into a single object.
 */
package com.renvenia.book.pta.bean;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailListInfo2 {
	private List<CirclePicInfo> ImageList;
	private CircleDetailInfo articleInfo;
	private CircleCommentListInfo commentList;
	public List<CirclePicInfo> getImageList() {
		// Creates and stores an empty list on first read, including after setImageList(null), so
		// callers always get a non-null list whose additions persist; the other two getters may
		// return null.
		if(ImageList==null) ImageList=new ArrayList<CirclePicInfo>();
		return ImageList;
	}
	public void setImageList(List<CirclePicInfo> imageList) {
		ImageList = imageList;
	}
	public CircleDetailInfo getArticleInfo() {
		return articleInfo;
	}
	public void setArticleInfo(CircleDetailInfo articleInfo) {
		this.articleInfo = articleInfo;
	}
	public CircleCommentListInfo getCommentList() {
		return commentList;
	}
	public void setCommentList(CircleCommentListInfo commentList) {
		this.commentList = commentList;
	}
}
