package ru.velronex.networkLib.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import java.util.HashMap;

/**
 * A BaseObject stored in a database table: read from a cursor row, written as ContentValues.
 */
public abstract class BaseObject_DB extends BaseObject {

	private static final long serialVersionUID = 6417383215872296395L;

	public BaseObject_DB() {
	}

	/**
	 * The bundle's keys are set over the default fields.
	 */
	public BaseObject_DB(Bundle b) {
		for (String key : b.keySet()) {
			setFieldByKey(key, b.get(key));
		}
	}

	/**
	 * The fields read by initFromCursor from the cursor's current row are set over the defaults.
	 */
	public BaseObject_DB(Cursor c) {
		mFields.putAll(initFromCursor(c));
	}

	public abstract HashMap<MapperKey, Object> initFromCursor(Cursor c);

	public abstract ContentValues toContentValues();
}
