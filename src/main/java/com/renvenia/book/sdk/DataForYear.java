/*
 * Parses the date part with a fixed pattern, then picks the output pattern by comparing its year
 * with the device's current year.
 */
package com.renvenia.book.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 按年份显示时间：今年的显示"MM-dd"，往年的显示"yyyy-MM-dd"；无法解析时原样返回
 */
public class DataForYear {

	public static String getTime(String createTime) {
		if (createTime == null) {
			return "";
		}
		Date date;
		try {
			// Only the leading yyyy-MM-dd is read, so "2020-03-05 10:30:00" parses as that day and
			// the time is dropped; null input gives an empty string.
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(createTime);
		} catch (ParseException e) {
			return createTime;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		String pattern = day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
