package ru.velronex.networkLib.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An object held as named fields. A new object starts from getEmptyHashMapWithKeys.
 */
public class BaseObject implements Serializable {

	private static final long serialVersionUID = -3202496322283914032L;

	final HashMap<MapperKey, Object> mFields;

	public BaseObject() {
		mFields = getEmptyHashMapWithKeys();
	}

	/**
	 * Default fields of a new object; none here. Called from the constructor, so overrides must not
	 * read instance fields.
	 */
	public HashMap<MapperKey, Object> getEmptyHashMapWithKeys() {
		return new HashMap<MapperKey, Object>();
	}

	/**
	 * Returns null for a field that is not set.
	 */
	public Object getFieldByKey(String key) {
		return mFields.get(new MapperKey(key));
	}

	public void setFieldByKey(String key, Object value) {
		mFields.put(new MapperKey(key), value);
	}
}
