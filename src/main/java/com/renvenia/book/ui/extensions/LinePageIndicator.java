package com.renvenia.book.ui.extensions;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * The app's name for ViewPagerIndicator 2.4.1's line indicator, plus clearmViewPager().
 */
public class LinePageIndicator extends com.viewpagerindicator.LinePageIndicator {

	public LinePageIndicator(Context context) {
		super(context);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forgets the current pager, so that setViewPager with the same pager (reloaded with a new
	 * adapter) attaches the indicator again.
	 */
	public void clearmViewPager() {
		try {
			// Looked up on the library class, because getDeclaredField does not see inherited
			// fields. Any failure is only printed, and the old pager reference then stays.
			Field field = com.viewpagerindicator.LinePageIndicator.class.getDeclaredField("mViewPager");
			field.setAccessible(true);
			field.set(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
