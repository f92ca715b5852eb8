package com.renvenia.book.sdk;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null或""为空 */
	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as not empty.
		return str == null || str.length() == 0;
	}

	/** null、空字符串、空集合、空Map、空数组为空；其他对象不为空 */
	public static boolean isNullOrEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Covers primitive arrays too, through reflection.
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	/** 同JavaScript的encodeURIComponent(UTF-8)：空格为%20，保留 !'()*~ */
	public static String encodeURIComponent(String s) {
		if (s == null) {
			return null;
		}
		try {
			// URLEncoder gives + for a space and %2B for a literal plus, so only spaces become
			// %20: "a b!" becomes "a%20b!".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
					.replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** 同JavaScript的decodeURIComponent(UTF-8)；无法解码时原样返回 */
	public static String decodeURIComponent(String s) {
		if (s == null) {
			return null;
		}
		try {
			// A plus stays a plus, as in JavaScript, instead of becoming a space.
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
