/*
 * Callback that receives the picked date wrapped in a SearchModel.
 */
package com.renvenia.book.ui;

import com.renvenia.book.bean.SearchModel;

/**
 * 日期选择回调：model.getName()是选中的日期，如"2000-01-31"
 */
public interface MyDateCallBackListener {
	void isSearchModel(SearchModel model);
}
