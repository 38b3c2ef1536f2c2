package ru.velronex.networkLib.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import ru.velronex.networkLib.utils.log.Logger;

public class FieldsSetter {

	/**
	 * One new instance of cls (a BaseObject with a public no-argument constructor) per object of
	 * the JSON array, with a field per key of that object. Bad JSON is logged and ends the list
	 * where it stopped.
	 */
	public static ArrayList<BaseObject> mapJsonArray(Class<?> cls, String json) {
		ArrayList<BaseObject> result = new ArrayList<BaseObject>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				BaseObject obj = (BaseObject) cls.getConstructor().newInstance();
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					obj.setFieldByKey(key, item.isNull(key) ? null : item.get(key));
				}
				result.add(obj);
			}
		} catch (Exception e) {
			Logger.e("FieldsSetter: " + e);
		}
		return result;
	}
}
