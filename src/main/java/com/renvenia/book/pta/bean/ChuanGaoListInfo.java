/*
 * A plain holder filled through its setters. totalPage and pageNumber are kept as strings and must
 * be parsed before any page arithmetic. getList returns whatever was set, including null.
 */
package com.renvenia.book.pta.bean;

import com.renvenia.book.bean.SpecialListInfo;
import java.util.List;

/**
 * One page of a special's entries.
 */
public class ChuanGaoListInfo {

	private String totalPage;
	private String pageNumber;
	private List<SpecialListInfo> list;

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

	public List<SpecialListInfo> getList() {
		return list;
	}

	public void setList(List<SpecialListInfo> list) {
		this.list = list;
	}

}
