/*
 * Parses server date text and turns it into short display labels, with every public method going
 * through parse.
 */
package com.renvenia.book.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示："yyyy-MM-dd HH:mm:ss"（或"yyyy-MM-dd"）转成显示用的文字；无法解析时原样返回
 */
public class DateUtil {

	/** "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"或"yyyy-MM-dd"；无法解析时为null */
	public static Date parse(String date) {
		if (date == null) {
			return null;
		}
		// Parsing stops at the first pattern that succeeds and a pattern may match just a prefix,
		// so the date-only pattern must come last or it would drop the time.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/** 刚刚 / N分钟前 / N小时前 / 昨天 / yyyy-MM-dd */
	public static String convertToShowStr(String date) {
		Date d = parse(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		// 90 minutes ago gives 90, so on the same day it shows 1小时前; a future time gives a
		// negative count and shows 刚刚.
		long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(d);
		if (isSameDay(today, day)) {
			return (minutes / 60) + "小时前";
		}
		// Stepping today back one day tests for yesterday, so a time just before midnight shows 昨天
		// even when fewer than 24 hours have passed.
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(today, day)) {
			return "昨天";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}

	/** M月d日 */
	public static String convertToShowStr2(String date) {
		Date d = parse(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		return new SimpleDateFormat("M月d日", Locale.CHINA).format(d);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
