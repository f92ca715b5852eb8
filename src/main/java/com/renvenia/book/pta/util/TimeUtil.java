/*
 * Date helpers over text. Most methods parse through DateUtil.parse, then reformat or compare
 * against the device clock, and fall back to the input or null when parsing fails; getDate, the
 * two-argument format and getAddXQDate parse with a pattern the caller supplies.
 */
package com.renvenia.book.pta.util;

import com.renvenia.book.sdk.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。日期文字默认为"yyyy-MM-dd HH:mm:ss"（也接受"yyyy-MM-dd HH:mm"和"yyyy-MM-dd"）
 */
public class TimeUtil {

	private static Calendar calendar(String date) {
		Date d = DateUtil.parse(date);
		if (d == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}

	/**
	 * orElse is returned untouched when parsing fails; getHHmm and its siblings pass the input
	 * itself, so unreadable text is shown as it came.
	 */
	private static String format(String date, String toPattern, String orElse) {
		Date d = DateUtil.parse(date);
		return d == null ? orElse : new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
	}

	/** 今天的日期"yyyy-MM-dd"，每天一个值 */
	public static String getSystemTime() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** 是否是今年 */
	public static boolean isYear(String date) {
		Calendar c = calendar(date);
		return c != null && c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 是否是今天 */
	public static boolean isToday(String date) {
		// Unparseable input yields null here, and the system date is never null, so such input
		// counts as not today.
		return getSystemTime().equals(format(date, "yyyy-MM-dd", null));
	}

	/** HH:mm */
	public static String getHHmm(String date) {
		return format(date, "HH:mm", date);
	}

	/** MM-dd HH:mm */
	public static String getMMddHHmm(String date) {
		return format(date, "MM-dd HH:mm", date);
	}

	/** yy-MM-dd HH:mm */
	public static String getyyMMddHHmm(String date) {
		return format(date, "yy-MM-dd HH:mm", date);
	}

	/** 补零：5 → "05" */
	public static String zeroize(int i) {
		return StringUtil.zeroize(i);
	}

	/** 日期加星期，如"2020-03-05 星期四"；无法解析时原样返回 */
	public static String getAddXQDate(String date, String pattern) {
		Date d = getDate(date, pattern);
		if (d == null) {
			return date;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Thursday gives 5 and picks
		// index 4 of the seven-character table.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d) + " 星期"
				+ "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/** 按pattern解析，返回毫秒；无法解析时为0 */
	public static long format(String date, String pattern) {
		Date d = getDate(date, pattern);
		return d == null ? 0 : d.getTime();
	}

	/** 按pattern解析；无法解析时为null */
	public static Date getDate(String date, String pattern) {
		try {
			// Any exception, including one from an invalid pattern, is caught and turned into
			// null.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (Exception e) {
			return null;
		}
	}
}
