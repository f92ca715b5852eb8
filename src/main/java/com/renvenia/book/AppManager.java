/*
 * Keeps one process-wide list of activities so AppExit can finish them all. Each activity adds
 * itself in onCreate, and every add first removes entries that are finishing or, from API 17 on,
 * destroyed. The instance is created lazily on first use.
 */
package com.renvenia.book;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		// Walks backwards so that removing index i does not shift entries still to be visited.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity a = activityStack.get(i);
			// Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version
			// check before calling it.
			if (a.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
				activityStack.remove(i);
			}
		}
		activityStack.add(activity);
	}

	/**
	 * 退出应用程序：结束所有Activity。进程不在这里结束，需要的调用者自己调用System.exit
	 */
	public static void AppExit(Context context) {
		AppManager manager = getAppManager();
		for (Activity activity : manager.activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references at once, while the activities themselves finish later
		// through the framework.
		manager.activityStack.clear();
	}
}
