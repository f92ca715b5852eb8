package com.renvenia.book.ui.extensions;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for ViewPagerIndicator 2.4.1's dot indicator.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	/**
	 * This constructor lets layouts use this class name in place of the library's.
	 */
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
