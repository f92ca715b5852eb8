/*
 * Gives the com.astuetz tab strip a class in the app's own package; both constructors only pass
 * their arguments to the library's.
 */
package com.renvenia.book.ui.extensions;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for com.astuetz PagerSlidingTabStrip 1.0.1.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
