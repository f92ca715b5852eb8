/*
 * Reads a view's x position on screen and its width; both are zero until the view has been laid
 * out.
 */
package com.base.library.view.util;

import android.view.View;

/**
 * View的位置和大小
 */
public class ViewInfo {

	/** 在屏幕上的x坐标 */
	public static int getX(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0];
	}

	/** 宽度 */
	public static int getViewWidth(View view) {
		return view.getWidth();
	}
}
