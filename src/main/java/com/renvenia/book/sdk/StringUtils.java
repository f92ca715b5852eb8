/*
 * Static string helpers: emptiness checks, URI component encoding and decoding that mirror
 * JavaScript's functions, and a numeric, part-by-part version comparison.
 */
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
			// URLEncoder produces form encoding, so its + for a space becomes %20 and the
			// characters JavaScript leaves alone are put back; for example "a b(1)" becomes
			// "a%20b(1)".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
					.replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch returns the
			// input unchanged only in theory.
			return s;
		}
	}

	/** 同JavaScript的decodeURIComponent(UTF-8)；无法解码时原样返回 */
	public static String decodeURIComponent(String s) {
		if (s == null) {
			return null;
		}
		try {
			// A literal + is first protected as %2B because URLDecoder would turn it into a space;
			// for example "a+b%20c" decodes to "a+b c". A bad escape such as "%zz" throws and the
			// input comes back unchanged.
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** 按段比较版本号（"1.10" 高于 "1.9"，"1.0.1" 高于 "1.0"）：每段只取数字，缺的段为0 */
	public static int compareVersion(String v1, String v2) {
		// Null inputs throw. For "1.10" against "1.9", the first parts tie at 1, then 10 > 9
		// returns 1.
		String[] a = v1.split("\\."), b = v2.split("\\.");
		for (int i = 0; i < a.length || i < b.length; i++) {
			// A missing part counts as 0, so "1.0" equals "1.0.0", while "1.0.1" against "1.0"
			// returns 1 at the third part.
			long x = i < a.length ? versionPart(a[i]) : 0, y = i < b.length ? versionPart(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String part) {
		// Non-digits are dropped, so "2b" reads as 2 and "rc" as 0; a digit run too long for a
		// long makes parseLong throw.
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
}
