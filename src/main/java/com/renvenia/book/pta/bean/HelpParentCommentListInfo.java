/*
 * Holds CommentInfo items with totalPage and pageNumber kept as text. getList may return null,
 * unlike CircleCommentListInfo, which replaces a null list with an empty one.
 */
package com.renvenia.book.pta.bean;

import java.util.List;

/**
 * One page of the comments of a help post.
 */
public class HelpParentCommentListInfo {

	private String totalPage;
	private String pageNumber;
	private List<CommentInfo> list;

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public List<CommentInfo> getList() {
		return list;
	}

	public void setList(List<CommentInfo> list) {
		this.list = list;
	}

}
