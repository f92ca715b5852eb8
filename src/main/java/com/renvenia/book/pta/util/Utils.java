/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.renvenia.book.pta.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class Utils {

	/** 关闭软键盘 */
	public static void closedKeybord(Activity activity) {
		// Only a window token can dismiss the keyboard, taken here from the focused view; with
		// nothing focused the call does nothing.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 打开软键盘 */
	public static void openKeybord(EditText editText) {
		// The field takes focus first because the input method only serves the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
