/*
 * Each check returns false for null and otherwise requires the whole text to match its pattern.
 */
package com.renvenia.book.sdk;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtils {

	/** 已是完整的http(s)地址 */
	public static boolean checkURL(String url) {
		return url != null && Pattern.matches("(?i)^https?://\\S+$", url);
	}

	/** 邮箱 */
	public static boolean checkEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 手机号码：1开头的11位数字 */
	public static boolean checkMobile(String mobile) {
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
	}

	/** 密码：字母、数字、下划线，6到16位 */
	public static boolean checkPassword(String password) {
		return password != null && Pattern.matches("^\\w{6,16}$", password);
	}

	/** 全部为中文 */
	public static boolean checkChinese(String str) {
		// Covers the common CJK block only; an empty string fails because at least one character
		// is required.
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5]+$", str);
	}
}
