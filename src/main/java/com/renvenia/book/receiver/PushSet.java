/*
 * Registers with JPush an alias and a tag set holding just the given tag, passing the application
 * context rather than the caller's.
 */
package com.renvenia.book.receiver;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送设置
 */
public class PushSet {

	/**
	 * 设置推送的标签（小学/初中）和别名
	 */
	public static void PushSet(Context context, String tag, String alias) {
		Set<String> tags = new HashSet<String>();
		tags.add(tag);
		JPushInterface.setAliasAndTags(context.getApplicationContext(), alias, tags);
	}
}
