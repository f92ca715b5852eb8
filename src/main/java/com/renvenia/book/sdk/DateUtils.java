/*
 * Checks whether a Date falls on the current calendar day by comparing year and day of year in the
 * default time zone; null is never today.
 */
package com.renvenia.book.sdk;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期判断
 */
public class DateUtils {

	/** 是否是今天；null不是 */
	public static Boolean isToday(Date date) {
		if (date == null) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}
}
