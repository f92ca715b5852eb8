/*
 * Holds the HelpPartentInfo items of one page, with totalPage and pageNumber kept as text. getList
 * returns the list as set, so a list that was never set reads as null. Check it before it backs an
 * adapter whose getCount calls size().
 */
package com.renvenia.book.pta.bean;

import java.util.List;

/**
 * One page of help posts; totalPage and pageNumber are numbers as text.
 */
public class HelpPartentListInfo {

	private String totalPage;
	private String pageNumber;
	private List<HelpPartentInfo> list;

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

	public List<HelpPartentInfo> getList() {
		return list;
	}

	public void setList(List<HelpPartentInfo> list) {
		this.list = list;
	}

}
