/*
 * A plain holder filled by setters. getList returns the list as set, which may be null, so callers
 * check it before iterating. totalPage and pageNumber must be parsed before they are compared.
 */
package com.renvenia.book.pta.bean;

import com.renvenia.book.bean.Article;
import java.util.List;

/**
 * One page of essence articles; totalPage and pageNumber are numbers as text.
 */
public class EssenceArticleListInfo {

	private String totalPage;
	private String pageNumber;
	private List<Article> list;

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

	public List<Article> getList() {
		return list;
	}

	public void setList(List<Article> list) {
		this.list = list;
	}

}
