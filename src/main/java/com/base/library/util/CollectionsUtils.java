/*
 * Null-tolerant emptiness checks and clearing for collections and maps: null counts as empty, and
 * clearing null does nothing.
 */
package com.base.library.util;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具，参数可以为null
 */
public class CollectionsUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/** 清空集合 */
	public static void setEmpty(Collection<?> collection) {
		if (collection != null) {
			collection.clear();
		}
	}

	/** 清空Map */
	public static void setEmpty(Map<?, ?> map) {
		if (map != null) {
			map.clear();
		}
	}

	/** 清空集合，集合本身保留 */
	public static void setEmptyNotSetNull(Collection<?> collection) {
		// Has the same effect as setEmpty(Collection): the contents are removed and the object
		// itself stays.
		if (collection != null) {
			collection.clear();
		}
	}
}
