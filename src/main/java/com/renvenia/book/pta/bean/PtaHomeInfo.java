/*
 * Groups four lists for a home screen: three of PtaHomeListInfo and one of Article. Each list is
 * set and read on its own.
 */
package com.renvenia.book.pta.bean;

import com.renvenia.book.bean.Article;

import java.util.List;

public class PtaHomeInfo {
	/**
	 * 关于活动
	 */
	private List<PtaHomeListInfo> gyhdInfo;
	/**
	 * 帖吧热帖
	 */
	private List<PtaHomeListInfo> circleArticle;
	/**
	 * 官方精品
	 */
	private List<Article> essArticle;
	/**
	 * 热门话题
	 */
	private List<PtaHomeListInfo> postMessage;

	/**
	 * Returns the list as stored, or null when no setter has run; unlike
	 * CircleDetailListInfo2.getImageList, no empty list is created here.
	 */
	public List<PtaHomeListInfo> getPostMessage() {
		return postMessage;
	}

	public void setPostMessage(List<PtaHomeListInfo> postMessage) {
		this.postMessage = postMessage;
	}

	public List<Article> getEssArticle() {
		return essArticle;
	}

	public void setEssArticle(List<Article> essArticle) {
		this.essArticle = essArticle;
	}

	public List<PtaHomeListInfo> getCircleArticle() {
		return circleArticle;
	}

	public void setCircleArticle(List<PtaHomeListInfo> circleArticle) {
		this.circleArticle = circleArticle;
	}

	public List<PtaHomeListInfo> getGyhdInfo() {
		return gyhdInfo;
	}

	public void setGyhdInfo(List<PtaHomeListInfo> gyhdInfo) {
		this.gyhdInfo = gyhdInfo;
	}

}
