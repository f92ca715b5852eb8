/*
 * Adds no behaviour of its own: both constructors forward to the library MyViewPager, so all
 * paging and touch handling lives there.
 */
package com.renvenia.book.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在列表头部或滚动页面里的ViewPager，见com.base.library.view.MyViewPager
 */
public class MyViewPager extends com.base.library.view.MyViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
