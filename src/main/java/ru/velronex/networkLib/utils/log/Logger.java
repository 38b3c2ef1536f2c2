/*
 * Writes info and error lines to logcat under one shared tag.
 */
package ru.velronex.networkLib.utils.log;

import android.util.Log;

public class Logger {

	private static final String TAG = "networkLib";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
