/*
 * Lets pages in a WebView open their images in PhotoViewActivity by enabling JavaScript and
 * exposing a bridge object named mWebViewImageListener.
 */
package com.renvenia.book.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.renvenia.book.PhotoViewActivity;

/**
 * 界面帮助
 */
public class UIHelper {

	/**
	 * 网页里的图片可点击：页面中img的onClick调用mWebViewImageListener.onImageClick(url)，打开大图
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public static void addWebImageShow(final Context context, WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			// Newer Android versions only let page script call bridge methods that carry this
			// annotation.
			@JavascriptInterface
			public void onImageClick(String url) {
				Intent intent = new Intent(context, PhotoViewActivity.class);
				intent.putExtra("path", url);
				if (!(context instanceof Activity)) {
					// A non-Activity context has no task to start in, so the new activity needs
					// its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		}, "mWebViewImageListener");
	}
}
