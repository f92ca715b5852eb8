package com.renvenia.book.pta.bean;

import java.util.List;

/**
 * One page of a circle's posts; success is the text "true" when the circle was found.
 */
public class CircleDetailListInfo {

	/**
	 * Compare it as text, as in "true".equals(getSuccess()). It is null when the key is missing.
	 */
	private String success;
	private String totalPage;
	private String pageNumber;
	/**
	 * Null if the reply has no list.
	 */
	private List<CircleDetailListInfo2> list;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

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

	public List<CircleDetailListInfo2> getList() {
		return list;
	}

	public void setList(List<CircleDetailListInfo2> list) {
		this.list = list;
	}

}
