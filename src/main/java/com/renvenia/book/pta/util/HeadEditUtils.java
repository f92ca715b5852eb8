/*
 * Base for image-edit callbacks: a subclass keeps the Activity given at construction and
 * implements upLoadPhoto, which receives the progress dialog, bitmap and file to send.
 */
package com.renvenia.book.pta.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.renvenia.book.pta.view.CustomProgressDialog;

import java.io.File;

/**
 * 头像/图片编辑完成后的回调：子类在upLoadPhoto里拿到处理好的图片和文件
 */
public abstract class HeadEditUtils {

	protected Activity mActivity;

	public HeadEditUtils(Activity activity) {
		this.mActivity = activity;
	}

	public abstract void upLoadPhoto(CustomProgressDialog mProgressDialog, Bitmap mBitmap, File mFile);
}
