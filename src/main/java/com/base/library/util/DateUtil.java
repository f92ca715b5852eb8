/*
 * Converts between millisecond timestamps and date strings in several fixed patterns, labels a
 * timestamp relative to today, and turns a start date into whole work years, or work years into a
 * start date, using 365-day years. Most methods create a new SimpleDateFormat on each call. The
 * shared DATE_FORMAT (yyyy.MM.dd) is used only by getJobTime and the print helpers. When parsing
 * fails, the error is printed and a fallback is returned: the current time, or 无.
 */
package com.base.library.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间日期的工具类
 */
public class DateUtil {

	private static final long HOUR_MILLIS = 1000 * 60 * 60;
	private static final long DAY_MILLIS = HOUR_MILLIS * 24;
	private static final long MINUTE_MILLIS = 1000 * 60;
	/**
	 * The pattern has dots and no time of day, so "2015.03.01" parses to local midnight.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
	 
	/**
	 * Prints the day, hour and minute gap between two fixed dates, once via Date and once via
	 * Calendar.
	 */
	public static void main(String[] args) throws Exception {
		Date startdate = DATE_FORMAT.parse("2010-01-01 08:01:00");
		Date enddate = DATE_FORMAT.parse("2010-01-03 00:00:00");
		showTimedif(startdate, enddate);
		Calendar start = Calendar.getInstance();
		start.setTime(startdate);
		Calendar end = Calendar.getInstance();
		end.setTime(enddate);
		showTimedif(start, end);
	}
	/**
	 * 将毫秒转换为年月日
	 */
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(d);
	}
	/**
	 * 将年月日转换为毫秒
	 */
	public static long getStringToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// Starts as the current time, so an unparsable string returns now instead of failing.
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	/**
	 * Same as above with a caller-chosen pattern; an invalid pattern makes the SimpleDateFormat
	 * constructor throw IllegalArgumentException, which is not caught here.
	 */
	public static long getStringToDate(String time ,String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	 
	/**
	 * 将毫转换为日月
	 */
	public static String getDateToString_MM_dd(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
		return sf.format(d);
	}

	/** 将毫转换为时分 */
	public static String getDateToString_hh_mm(long time) {
		Date d = new Date(time);
		// "HH" is the 24-hour clock, so 14:05 prints as 14:05.
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		return sf.format(d);
	}

	/** 判断昨天的时间 今天的时间 */
	public static String isYeaterday(long old) {
		String s = "";
		// 系统时间
		long newTime = DateUtil.getStringToDate(getDateToString(System.currentTimeMillis()));
		// newTime is today's midnight. A time up to 24h before it, i.e. any moment yesterday,
		// gives "昨天". Any time today or later gives HH:mm.
		if ((newTime - old) > 0 && (newTime - old) <= DAY_MILLIS) {
			s = "昨天";
		} else if ((newTime - old) <= 0) {
			s = getDateToString_hh_mm(old);
		} else {
			getDateToString(old);
			// Anything before yesterday shows month and day, e.g. 03月05日.
			s = getDateToString_MM_dd(old);
		}
		return s;
	}
	
	/**获取工作的时间*/
	public static String getJobTime(String startTime) {
		// 无 is returned for an empty or unparsable string, and for spans shorter than one full
		// 365-day year.
		String _JobTime = "无";
		if (!TextUtils.isEmpty(startTime)) {
			Date startdate = null;
			try {
				startdate = DATE_FORMAT.parse(startTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (startdate != null) {
				Date nowdate = new Date();
				// 两个时间的时间差
				long dayCout = (nowdate.getTime() - startdate.getTime())
						/ DAY_MILLIS / 365;
				// Integer division truncates, so 729 days gives 1年; a start more than a year in
				// the future gives a negative count, e.g. -1年 for 365 days ahead.
				if (dayCout != 0) {
					_JobTime =dayCout + "年";
				}
			}
		}
		return _JobTime;
	}

	/**根据工作的时间获取开始时间*/
	public static String getStartWorkTime(int workYear){
		// This local format shadows the shared DATE_FORMAT and includes the time of day.
		SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Date startDate ;
		// 0 gives now; otherwise the result is now minus workYear × 365 days, with leap days
		// ignored, so 2 years goes back 730 days.
		if(workYear==0){
			startDate = new Date();
		}else{
			
			// 得到多少天
			int dayCout = workYear*365;
			// 天数转化为时间长度
			long temp = dayCout*DAY_MILLIS;
			// 得到当前时间
			Date nowdate = new Date();
			// 得到当前时间长度
			long  startdateTime = nowdate.getTime() - temp;
			// 计算得到开始时间
			startDate = new Date(startdateTime);
		}
		// 返回计算得到的开始时间
		return DATE_FORMAT.format(startDate);
	}
	/**根据工作的时间获取开始时间*/
	public static String getStartWorkTime(int workYear,String format){
		// Same computation with a caller-chosen pattern; because dayCout is a float, the
		// multiplication by DAY_MILLIS is done in float arithmetic before the cast to long.
		SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(format);
		Date startDate ;
		if(workYear==0){
			startDate = new Date();
		}else{
			// 得到多少天
			float dayCout = workYear*365;
			// 天数转化为时间长度
			long temp = (long)(dayCout*DAY_MILLIS);
			// 得到当前时间
			Date nowdate = new Date();
			// 得到当前时间长度
			long  startdateTime = nowdate.getTime() - temp;
			// 计算得到开始时间
			startDate = new Date(startdateTime);
		}
		// 返回计算得到的开始时间
		return DATE_FORMAT.format(startDate);
	}
	
	
	public static void showTimedif(Date start, Date end) {
		show(start.getTime(), end.getTime());
	}

	public static void showTimedif(Calendar start, Calendar end) {
		show(start.getTimeInMillis(), end.getTimeInMillis());
	}

	/**
	 * Splits end minus start into whole days, leftover hours and leftover minutes, e.g. 49 h 30
	 * min prints 2天1小时30分; the two dates themselves print without a time.
	 */
	public static void show(long start, long end) {
		long temp = end - start;
		System.out.print(DATE_FORMAT.format(new Date(start)) + " 与 "
				+ DATE_FORMAT.format(new Date(end)));
		System.out.println("相差" + (temp / DAY_MILLIS) + "天"
				+ ((temp % DAY_MILLIS) / HOUR_MILLIS) + "小时"
				+ (temp % DAY_MILLIS % HOUR_MILLIS / MINUTE_MILLIS) + "分");
	}
}
