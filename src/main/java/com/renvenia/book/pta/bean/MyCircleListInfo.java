/*
 * Holds the CircleInfo items that MyCircleAdapter shows, with page fields kept as text and a list
 * that may be null. To page, parse both fields: pageNumber "2" with totalPage "3" leaves one more
 * page.
 */
package com.renvenia.book.pta.bean;

import java.util.List;

/**
 * One page of circles; totalPage and pageNumber are numbers as text.
 */
public class MyCircleListInfo {

	private String totalPage;
	private String pageNumber;
	private List<CircleInfo> list;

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

	public List<CircleInfo> getList() {
		return list;
	}

	public void setList(List<CircleInfo> list) {
		this.list = list;
	}

}
