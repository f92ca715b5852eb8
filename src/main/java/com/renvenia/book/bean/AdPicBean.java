/*
 * Pulls the first ad's picture address out of a JSON reply; empty text, bad JSON or missing keys
 * all yield null instead of an exception.
 */
package com.renvenia.book.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPicBean {

	public static String getPicUrl(String jsonStr) {
		String result = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jo = new JSONObject(jsonStr);
				if (jo.has("list")) {
					JSONArray ja = jo.getJSONArray("list");
					// isNull(0) is also true for an empty array, so an empty list returns null
					// instead of throwing.
					if (!ja.isNull(0)) {
						JSONObject jo2 = ja.getJSONObject(0);
						if (jo2.has("ad_pic")) {
							// Spaces become %20 so the address works as a URL, e.g. "a b.jpg"
							// gives "a%20b.jpg".
							result = jo2.getString("ad_pic").replace(" ", "%20");

						}
					}
				}
			} catch (Exception e) {

			}
		}
		return result;
	}

}
