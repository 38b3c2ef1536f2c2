package ru.velronex.networkLib.utils.json;

import org.json.JSONObject;

public class JSONHelper {

	/**
	 * The key's boolean in the JSON object text, or def when the text is not an object or lacks the
	 * key.
	 */
	public static boolean getBoolean(String json, String key, boolean def) {
		try {
			return new JSONObject(json).optBoolean(key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
