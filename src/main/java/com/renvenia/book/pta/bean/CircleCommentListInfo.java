package com.renvenia.book.pta.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the comments under a circle post; totalPage and pageNumber are numbers as text.
 */
public class CircleCommentListInfo {

	private String totalPage;
	private String pageNumber;
	private List<CircleCommentInfo> list;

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

	public List<CircleCommentInfo> getList() {
		// Never null: the comment rows call size() on it even when the reply had no list.
		if (list == null) list = new ArrayList<CircleCommentInfo>();
		return list;
	}

	/**
	 * Null may be set here. The next getList call stores a new empty list, so rows added to that
	 * list stay in this page.
	 */
	public void setList(List<CircleCommentInfo> list) {
		this.list = list;
	}

}
