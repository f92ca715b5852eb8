/*
 * Routes text tips to the library's toast view, choosing short or long display from a millisecond
 * duration.
 */
package com.renvenia.book.ui;

import android.content.Context;

import com.base.library.view.ToastViewContext;

/**
 * 提示信息：用库里的ToastViewContext显示
 */
public class MsgTools {

	/**
	 * @param duration 毫秒；不到3000显示短提示，否则长提示
	 */
	public static void toast(Context context, String msg, int duration) {
		ToastViewContext toastView = new ToastViewContext(context);
		// For example 2000 shows the short toast and 3000 the long one.
		if (duration < 3000) {
			toastView.showToastShort(msg);
		} else {
			toastView.showToastLong(msg);
		}
	}

	/**
	 * 点赞提示
	 */
	public static void toastLike(Context context, String msg, int duration) {
		toast(context, msg, duration);
	}
}
