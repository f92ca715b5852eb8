/*
 * Thin wrappers that build a new Gson on each call and turn JSON text into one object or a list of
 * objects.
 */
package com.renvenia.book.pta.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON转对象（Gson）
 */
public class JsonUtils {

	public static <T> T objectFromJson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	/** json为数组，每个元素转为cls */
	public static <T> List<T> listFromJson(String json, Class<T> cls) {
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		// The text must be a JSON array; each element is converted on its own and kept in array
		// order.
		for (JsonElement element : gson.fromJson(json, JsonArray.class)) {
			list.add(gson.fromJson(element, cls));
		}
		return list;
	}
}
