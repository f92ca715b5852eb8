// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface. The push service is not
// rebuilt: this keeps what it is told (tags, alias, stopped or not) and contacts nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static Set<String> tags;
	public static String alias;
	public static boolean stopped;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	/** Statistics hook of the SDK; nothing to count here. */
	public static void onPause(Context context) {
	}
}
