/*
 * Static helpers for sizing a bitmap in bytes and coloring a SwipeRefreshLayout's spinner.
 */
package com.renvenia.book.pta.util;

import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;

public class ColorUtils {
	private static int colorRes1 = android.R.color.holo_orange_dark;
	private static int colorRes2 = android.R.color.holo_orange_light;
	private static int colorRes3 = android.R.color.holo_blue_bright;
	private static int colorRes4 = android.R.color.holo_blue_light;

	public static int getBitmapSize(Bitmap bitmap) {
		// Row stride times height: 400 bytes per row and 300 rows give 120000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static void setSwipeLayout(String flag, SwipeRefreshLayout swipeLayout) {
		// Only "1" picks the orange pair; any other flag gives blue, and a null flag throws.
		if (flag.equals("1")) {
			swipeLayout.setColorScheme(colorRes1, colorRes2, colorRes1, colorRes2);
		} else {
			swipeLayout.setColorScheme(colorRes3, colorRes4, colorRes3, colorRes4);
		}
	}
}
