package com.evbevan.weiji.tool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of one speech-recognition (IAT) result: the first candidate word of each
 * entry of "ws", joined.
 */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			return "";
		}
		return ret.toString();
	}
}
