/*
 * Wraps android.util.Log behind the compile-time DEBUG flag, so while DEBUG is false every call
 * does nothing. It also holds shared constants such as the API base URLs. Each message is prefixed
 * with its tag and a colon. time and resetTime share curTime, so time prints the milliseconds
 * elapsed since the previous time or resetTime call.
 */
package com.base.library.util;

/**
 * Log日志打印
 */
public class LogUtils {

	public static final String URL_COMM_HEAD = "http://api-host.example:30004/";
	public static final String URL_COMM = URL_COMM_HEAD + "API/";
	public static final String JPUSH = "JPush";
	public static final String UMENG = "umeng";
	/** 是否是调试模式 */
	public static final boolean DEBUG = false;
	/** 开启统计功能 */
	public static final boolean IS_STATISTICS = !DEBUG;

	/**
	 * Starts at 0, so a first time call with no resetTime before it prints milliseconds since the
	 * epoch.
	 */
	private static long curTime = 0;

	private LogUtils() {
	}

	/** 打印i信息 */
	public static void i(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.i(tag, tag + ":" + msg);
		}
	}

	/** 打印d信息 */
	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, tag + ":" + msg);
		}
	}

	/** 打印e信息 */
	public static void e(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.e(tag, tag + ":" + msg);
		}
	}

	/** 打印v信息 */
	public static void v(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.v(tag, tag + ":" + msg);
		}
	}

	/** 打印w信息 */
	public static void w(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.w(tag, tag + ":" + msg);
		}
	}

	/** 打印时间信息 */
	public static void time(String tag, String msg) {
		if (DEBUG) {
			long newTime = System.currentTimeMillis();
			i(tag, msg + ":" + (newTime - curTime));
			curTime = newTime;
			
		}
	}
	/** 重置时间信息 */
	public static void resetTime() {
		if (DEBUG) {
			curTime = System.currentTimeMillis();
		}
	}
}
